package ui.widgets

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dovecard.app.R

/** What a list shows when it has no items: a message, under a picture when [iconRes] isn't 0. */
class EmptyView(context: Context, message: String, iconRes: Int) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        inflate(context, R.layout.view_empty, this)
        findViewById<TextView>(R.id.emptyViewText).apply {
            text = message
            if (iconRes != 0) setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        }
    }
}
