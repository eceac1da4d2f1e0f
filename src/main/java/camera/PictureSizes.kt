package camera

import com.otaliastudios.cameraview.size.SizeSelector
import com.otaliastudios.cameraview.size.SizeSelectors

/** Picture sizes of the card camera: the largest of at most 12 megapixels, else the smallest there is. */
object PictureSizes {
    @JvmField
    val DEFAULT: SizeSelector = SizeSelectors.or(
        SizeSelectors.and(SizeSelectors.maxArea(12_000_000), SizeSelectors.biggest()), SizeSelectors.smallest())
}
