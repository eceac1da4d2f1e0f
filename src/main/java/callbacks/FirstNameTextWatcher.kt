package callbacks

import android.text.Editable
import android.text.TextWatcher
import com.valvario.tradenet.v3.ui.LoginActivity

/**
 * Keeps the first name for the confirm call. It sets no filled flag: only a new account needs
 * it, and the server answers 8026 when it is missing.
 */
class FirstNameTextWatcher(private val activity: LoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        activity.firstName = s.toString()
    }
}
