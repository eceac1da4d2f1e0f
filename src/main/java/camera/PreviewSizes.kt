package camera

import com.otaliastudios.cameraview.size.SizeSelector
import com.otaliastudios.cameraview.size.SizeSelectors

/** Preview sizes of the card camera: the largest of at most 1920 pixels wide, else the smallest there is. */
object PreviewSizes {
    @JvmField
    val DEFAULT: SizeSelector = SizeSelectors.or(
        SizeSelectors.and(SizeSelectors.maxWidth(1920), SizeSelectors.biggest()), SizeSelectors.smallest())
}
