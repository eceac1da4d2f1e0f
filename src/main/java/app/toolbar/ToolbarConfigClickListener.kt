/*
 * Forwards a toolbar click to one callback of the ToolbarConfig captured at construction, picked
 * by kind: 0 chat, 1 left, 3 setting, 4 right and any other value home. A null callback makes the
 * click a no-op.
 */
package app.toolbar

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ToolbarConfigClickListener(
    val config: FancyToolbar.ToolbarConfig,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val onChatClick = config.onChatClick
                if (onChatClick != null) {
                    onChatClick.invoke(view)
                }
            }

            1 -> {
                val onLeftClick = config.onLeftClick
                if (onLeftClick != null) {
                    // The view is cast to TextView here and to ImageView for settings, so kind
                    // must match the clicked view's type.
                    onLeftClick.invoke(view as TextView)
                }
            }

            2 -> {}
            3 -> {
                val onSettingClick = config.onSettingClick
                if (onSettingClick != null) {
                    onSettingClick.invoke(view as ImageView)
                }
            }

            4 -> {
                val onRightClick = config.onRightClick
                if (onRightClick != null) {
                    onRightClick.invoke(view)
                }
            }

            else -> {
                val onHomeClick = config.onHomeClick
                if (onHomeClick != null) {
                    onHomeClick.invoke(view)
                }
            }
        }
    }
}
