/*
 * Lets the user enter an email for the current card and check it with the server's
 * checkEmailExists call. A success dialog appears when any activity result comes back OK. The
 * field is prefilled from UserSession.currentCard. The Next button checks the trimmed text with
 * showEmailVerify true, and every onResume rechecks non-empty text with false. A TextWatcher
 * removes the field's compound drawables once its text differs from a non-empty originalEmail.
 */
package com.valvario.tradenet.v3.ui.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import androidx.lifecycle.Lifecycle
import vc.CardApi
import util.bindLifecycle
import util.bindUntilEvent
import app.card.callbacks.CallbackDispatcher
import app.card.callbacks.EmailVerifyCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getCompatColor
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.core.ClickableColorSpan
import app.core.UserSession
import app.callback.ApiClient
import kotlinx.android.synthetic.main.activity_verification_email.*
import app.net.ApiClients

class VerificationEmailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_verification_email

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Compared against the field text in afterTextChanged; while it stays empty, no edit clears
     * the drawables.
     */
    var originalEmail: String = ""

    /**
     * Runs the request on the io scheduler behind a progress dialog and cancels it at ON_DESTROY.
     * Results go to EmailVerifyCallback and errors to CallbackDispatcher. showEmailVerify is not
     * read here, only handed to the callback together with this activity and the email.
     */
    fun sendVerificationEmail(email: String, showEmailVerify: Boolean) {

        ApiClient.handle(
            ApiClients.createService(CardApi::class.java).checkEmailExists(email)
                .compose(io())
                .compose(rxDialog(supportFragmentManager))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        )
            .subscribe(
                EmailVerifyCallback(
                    showEmailVerify,
                    this@VerificationEmailActivity,
                    email
                ),
                CallbackDispatcher(this)
            )
    }


    /**
     * requestCode is not checked, so any OK result triggers the dialog. The method returns quietly
     * if there is no current card or the card has no email.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val ipdata = UserSession.currentCard ?: return
            val email = ipdata.email ?: return

            val tipStr = getString(R.string.msg_email_verified, email)
            val spannableStr = SpannableStringBuilder(tipStr)


            // Colours the first occurrence of the email in the formatted message. For example, an
            // email of length 9 found at index 12 spans 12 to 21, and the exclusive flags keep
            // text inserted at either edge uncoloured.
            val spanIndex = spannableStr.indexOf(email)
            spannableStr.setSpan(
                ClickableColorSpan(
                    this.getCompatColor(R.color.color_009ace),
                    false
                ), spanIndex, spanIndex + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val dialog = MsgDialog()
            dialog.setTitle(getString(R.string.title_verify_successful))
            dialog.setContent(spannableStr)
            dialog.setPositiveText(getString(R.string.ok))
            // The screen closes with RESULT_OK only through this confirm button.
            dialog.setConfirmListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
            dialog.show(supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()

        // The null-safe call with == true treats a missing view or text as empty, so nothing is
        // sent.
        if (et_verification_email?.text?.isNotEmpty() == true) {
            et_verification_email.text.toString().let {
                sendVerificationEmail(it.trim(), false)
            }

        }


    }

    override fun onSetupActivity(savedState: Bundle?) {


        // Falls back to an empty field when there is no card or the card has no email.
        et_verification_email.setText( UserSession.currentCard?.email ?: "")

        bt_verification_email_next.setOnClickListener {
            // Trimmed text is sent even when empty.
            et_verification_email.text.toString().trim().run {
                sendVerificationEmail(this, true)
            }
        }

        et_verification_email.apply {
            this?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // the verified mark only applies to the email that was checked
                    if (originalEmail.isNotEmpty() && originalEmail != s?.toString()) {
                        // Zero for every resource id removes all four compound drawables.
                        et_verification_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

        }
    }
}
