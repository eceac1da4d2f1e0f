/*
 * A clickable text span drawn in one fixed color, underlined by default, that forwards each click
 * to its listener when one is set.
 */
package app.core

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableColorSpan(
    val color: Int,
    val underlined: Boolean = true
) : ClickableSpan() {

    var clickListener: ((View) -> Unit)? = null

    override fun onClick(widget: View) {
        clickListener?.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underlined
    }
}
