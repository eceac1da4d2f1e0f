package app.text

import android.view.View
import com.lsjwzh.widget.text.FastTextView

/**
 * The "read more" label under a collapsed post text ([kind] 0 feed list, 1 post detail, 2 share
 * page): shows the whole text and hides the label.
 */
class ReadMoreClickListener(private val textView: FastTextView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        textView.maxLines = Int.MAX_VALUE
        v.visibility = View.GONE
    }
}
