package app.feed.click

import android.view.View
import android.view.ViewTreeObserver
import com.lsjwzh.widget.text.ReadMoreTextView

/**
 * Shows the "read more" label once the post text is laid out, only when the text is cut off at
 * its last allowed line.
 */
class ReadMorePreDrawListener(
    private val textView: ReadMoreTextView,
    private val readMoreView: View
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val layout = textView.textLayout
        if (layout == null) {
            readMoreView.visibility = View.GONE
            return true
        }
        textView.viewTreeObserver.removeOnPreDrawListener(this)
        val last = layout.lineCount - 1
        readMoreView.visibility =
            if (last >= 0 && layout.lineCount >= textView.maxLines && layout.getEllipsisCount(last) > 0) View.VISIBLE else View.GONE
        return true
    }
}
