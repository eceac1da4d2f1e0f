package span

import android.text.style.URLSpan
import android.view.View

/**
 * A link in a system message: a tap runs the listener set for it, or opens the URL when there is
 * none.
 */
class ClickableUrlSpan(url: String) : URLSpan(url) {
    private var listener: ((View) -> Unit)? = null

    fun setListener(listener: (View) -> Unit) {
        this.listener = listener
    }

    override fun onClick(widget: View) {
        listener?.invoke(widget) ?: super.onClick(widget)
    }
}
