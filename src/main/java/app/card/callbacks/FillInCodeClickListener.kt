/*
 * Handles the two buttons of the email code screen, chosen by mode. Mode 0 asks the activity to
 * send a code to the email and logs an event. Any other mode reads the typed code. If one is
 * present, it calls CardApi.verifyEmail bound to the activity until ON_DESTROY, and hands success
 * to FillInCodeResultCallback mode 2 and failure to mode 3.
 */
package app.card.callbacks

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import vc.CardApi
import app.net.ApiClients
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.FillInCodeActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog

class FillInCodeClickListener(
        private val activity: FillInCodeActivity,
        private val email: String,
        private val mode: Int)
    : View.OnClickListener by View.OnClickListener({
    with(activity) {
        when (mode) {
            0 -> {
                sendVerifyCode(email)
                logEvent("chat_verify_sendcode")
            }
            else -> {
                val code = findViewById<EditText>(R.id.et_fill_code).text.toString().trim()
                // The text is trimmed before the check, so a whitespace-only entry shows the toast
                // and sends no request.
                if (code.isNullOrEmpty()) {
                    Toast.makeText(activity, getString(R.string.please_enter_security_code), Toast.LENGTH_SHORT).show()
                } else {
                    util.KotlinUtil.bindUntilEvent(ApiClients.create(CardApi::class.java)
                            .verifyEmail(email, code)
                            .compose(io())
                            .compose(rxDialog(supportFragmentManager)), activity, Lifecycle.Event.ON_DESTROY)
                            .subscribe(FillInCodeResultCallback(activity, 2), FillInCodeResultCallback(activity, 3))
                    // The submit event is logged as soon as the request is subscribed, before any
                    // result arrives.
                    logEvent("chat_verify_submit")
                }
            }
        }
    }
})
