/*
 * Opens FillInCodeActivity for result with request code 1, passing the trimmed email field text
 * and marking it verified on other devices; it serves as the confirm action of
 * EmailVerifyCallback's status 2 dialog.
 */
package app.card.callbacks

import android.content.Intent
import android.widget.EditText
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.FillInCodeActivity
import com.valvario.tradenet.v3.ui.card.VerificationEmailActivity

class FillInCodeOpener(private val activity: VerificationEmailActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, FillInCodeActivity::class.java)
        val inputedEmail = activity.findViewById<EditText>(R.id.et_verification_email).text.toString()
        activity.startActivityForResult(intent.putExtra(
            "key_email",
            inputedEmail.trim()
        ).putExtra("key_verified_on_other_devices", true), 1)
    }
}
