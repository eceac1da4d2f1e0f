/*
 * Draws its link white and underlined, replacing URLSpan's default link colouring; clicks still
 * open the URL.
 */
package app.callbacks

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan

class UnderlinedLinkSpan(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.WHITE
        ds.isUnderlineText = true
    }
}
