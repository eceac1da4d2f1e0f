package ui.widgets

import android.text.style.ClickableSpan
import android.view.View

/** A link span over [text] that runs [onClick] when tapped. */
class ClickableLinkSpan(val text: String) : ClickableSpan() {
    var onClick: (() -> Unit)? = null

    override fun onClick(widget: View) {
        onClick?.invoke()
    }
}
