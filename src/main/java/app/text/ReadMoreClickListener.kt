package app.text

import android.view.View
import android.widget.TextView

/**
 * The "read more" label under a collapsed post text ([kind] 0 feed list, 1 post detail, 2 share
 * page): shows the whole text and hides the label.
 */
class ReadMoreClickListener(private val textView: TextView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        textView.maxLines = Int.MAX_VALUE
        v.visibility = View.GONE
    }
}
