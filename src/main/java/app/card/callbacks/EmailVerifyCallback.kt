/*
 * Reacts to a verification status for the email on VerificationEmailActivity in one of two modes.
 * In the quiet mode it stores the email as originalEmail and shows a green tick in the field only
 * for status 1. In the dialog mode, status 0 opens FillInCodeActivity at once and status 1 shows a
 * notice. Status 2 asks for confirmation before FillInCodeOpener opens the same screen. Other
 * statuses, null included, do nothing.
 */
package app.card.callbacks

import android.content.Intent
import android.widget.EditText
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.FillInCodeActivity
import com.valvario.tradenet.v3.ui.card.VerificationEmailActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import io.reactivex.functions.Consumer

class EmailVerifyCallback(
    private val showDialogs: Boolean,
    private val activity: VerificationEmailActivity,
    private val email: String
) : Consumer<Int?> {
    override fun accept(status: Int?) {

        if (!showDialogs) {
            activity.originalEmail = email
            val drawable = when (status) {
                1 -> R.drawable.already_verified_tick_green
                else -> 0
            }

            // A drawable id of 0 removes the start drawable, so any status but 1, null included,
            // clears an earlier tick.
            activity.findViewById<EditText>(R.id.et_verification_email).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            return
        }

        when (status) {
            0 -> {
                val intent = Intent(activity, FillInCodeActivity::class.java)
                val inputedEmail = activity.findViewById<EditText>(R.id.et_verification_email).text.toString()
                // Request code 1 matches FillInCodeOpener's, so both paths return under one code;
                // only the extra flag differs.
                activity.startActivityForResult(intent.putExtra(
                    "key_email",
                    inputedEmail.trim()
                ).putExtra("key_verified_on_other_devices", false), 1)
            }
            1 -> {
                val dialog = MsgDialog()
                dialog.setContent(activity.getString(R.string.already_verified_on_this_device))
                dialog.setPositiveText(activity.getString(R.string.ok))
                dialog.show(activity.supportFragmentManager)
            }
            2 -> {
                val dialog = MsgDialog()
                dialog.setTitle(activity.getString(R.string.dialog_verified_title))
                dialog.setContent(activity.getString(R.string.verified_continue))
                dialog.setPositiveText(activity.getString(R.string.confirm))
                dialog.setNegativeText(activity.getString(R.string.cancel))
                dialog.setConfirmListener(FillInCodeOpener(activity))
                dialog.show(activity.supportFragmentManager)
            }
        }
    }
}
