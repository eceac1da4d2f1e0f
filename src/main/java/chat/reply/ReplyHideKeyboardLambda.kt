/*
 * Switches the reply panel from text input to the hold-to-talk layout and hides the soft keyboard,
 * whatever Boolean it is called with.
 */
package chat.reply

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.daldeno.devbox.core.ext.uiHandler

class ReplyHideKeyboardLambda(
    private val panel: ReplyInputPanel,
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        panel.audioButton.visibility = View.GONE
        panel.recordLayout.visibility = View.VISIBLE
        panel.keyboardButton.visibility = View.VISIBLE
        panel.inputEdit.visibility = View.GONE
        panel.keyboardShown = false

        // Cancels a pending hideKeyboardTask, which would refocus the input and show the keyboard
        // again.
        uiHandler?.removeCallbacks(panel.hideKeyboardTask)

        val inputMethodManager = panel.host.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(panel.inputEdit.windowToken, 0)

        panel.inputEdit.clearFocus()
    }
}
