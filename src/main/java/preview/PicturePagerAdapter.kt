/*
 * Supplies a ViewPager with one ImageView per picture. The view is built in instantiateItem, added
 * to the container and returned as the page's key. destroyItem removes that same view again, and
 * isViewFromObject matches a page to its key by identity.
 */
package preview

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.valvario.tradenet.v3.bean.CreatePostPictureBean

/** The gallery's pages: one picture each, a local file (type 0) or a URL (type 1). */
class PicturePagerAdapter(
    private val context: Context,
    private val pictures: List<CreatePostPictureBean>
) : PagerAdapter() {
    override fun getCount() = pictures.size

    /**
     * The key returned by instantiateItem is the view itself, so identity is enough.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val picture = pictures[position]
        val view = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        // Type 0 is decoded straight from the file path on the calling thread, and any other type
        // goes through Glide.
        if (picture.type == 0) {
            // decodeFile returns null for a file it can't read or decode, which leaves the page
            // blank.
            view.setImageBitmap(BitmapFactory.decodeFile(picture.url))
        } else {
            Glide.with(context).load(picture.url).into(view)
        }
        // The adapter has to add the page to the container itself, filling it both ways.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The item is the ImageView that instantiateItem returned.
        container.removeView(item as View)
    }
}
