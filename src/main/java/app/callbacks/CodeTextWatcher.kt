/*
 * Keeps the login screen's fill state in step with one input. After each edit it adds
 * activity.firstNameFlag when the text is non-blank and removes it otherwise, then copies the text
 * into activity.verifyCode.
 */
package app.callbacks

import android.text.Editable
import android.text.TextWatcher
import com.valvario.tradenet.v3.ui.LoginActivity

class CodeTextWatcher(private val activity: LoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Blank means empty or whitespace only, so a text of just spaces also clears the flag.
        if (s == null || s.isBlank()) {
            activity.removeFilledFlag(activity.firstNameFlag)
        } else {
            activity.addFilledFlag(activity.firstNameFlag)
        }
        activity.verifyCode = s.toString()
    }
}
