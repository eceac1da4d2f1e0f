/*
 * Handles clicks on the reply panel's buttons, with kind set per button by ReplyInputPanel: 0 and
 * 1 open the media picker, 2 the file picker, 3 asks for the audio permission, and any other kind
 * switches back to the keyboard.
 */
package chat.reply

import android.Manifest
import android.content.Intent
import android.view.View
import com.valvario.tradenet.v3.ui.chat.PickLocalFileActivity
import com.valvario.tradenet.v3.ui.chat.PickMediaActivity
import com.daldeno.devbox.core.ext.request

class ReplyButtonListener(
    private val panel: ReplyInputPanel,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) = when (kind) {
        0 -> {
            panel.host.activity?.run {
                val intent = Intent(panel.host.activity, PickMediaActivity::class.java).apply {
                    putExtra("multi", true)
                }
                // Results come back through the host activity's onActivityResult under request
                // code 333, 3333 or 666, one per picker.
                startActivityForResult(intent, 333)
            }

            Unit
        }
        1 -> {
            panel.host.activity?.run {
                val intent = Intent(panel.host.activity, PickMediaActivity::class.java).apply {
                    putExtra("mode", 1)
                }
                startActivityForResult(intent, 3333)
            }

            Unit
        }
        2 -> {
            panel.host.activity?.run {
                val intent = Intent(panel.host.activity, PickLocalFileActivity::class.java)
                startActivityForResult(intent, 666)
            }

            Unit
        }
        3 -> {
            // ReplyHideKeyboardLambda then switches the panel into recording mode.
            panel.host.activity?.request(arrayOf(Manifest.permission.RECORD_AUDIO), callback = ReplyHideKeyboardLambda(panel))

            Unit
        }
        else -> {
            panel.switchToKeyboard()

            Unit
        }
    }
}
