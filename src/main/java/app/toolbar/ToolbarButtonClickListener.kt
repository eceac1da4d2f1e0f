/*
 * Forwards a toolbar button click to a callback in the toolbar's config, chosen by kind. The
 * config is read when the click happens, not when the listener is built. With no config or no
 * callback set, the click does nothing.
 */
package app.toolbar

import android.view.View
import android.widget.TextView

class ToolbarButtonClickListener(
    val toolbar: FancyToolbar,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val config = toolbar.config
                if (config != null) {
                    val onShareClick = config.onShareClick
                    if (onShareClick != null) {
                        onShareClick.invoke(view as TextView)
                    }
                }
            }

            // Kinds 1, 2 and any other value all call onLeftClick; the view is cast to TextView,
            // matching the buttons this listener is set on.
            1 -> {
                val config = toolbar.config
                if (config != null) {
                    val onLeftClick = config.onLeftClick
                    if (onLeftClick != null) {
                        onLeftClick.invoke(view as TextView)
                    }
                }
            }

            2 -> {
                val config = toolbar.config
                if (config != null) {
                    val onLeftClick = config.onLeftClick
                    if (onLeftClick != null) {
                        onLeftClick.invoke(view as TextView)
                    }
                }
            }

            else -> {
                val config = toolbar.config
                if (config != null) {
                    val onLeftClick = config.onLeftClick
                    if (onLeftClick != null) {
                        onLeftClick.invoke(view as TextView)
                    }
                }
            }
        }
    }
}
