/*
 * Drives the login screen's buttons, with action picking the job: 0 starts Google sign-in, 1 opens
 * the country picker and 2 checks the phone and requests an SMS code. Any other value submits
 * login or registration with the entered fields. Both network paths pass through ErrorTransformer,
 * io() and an rxDialog progress dialog, and hand their results to LoginResultConsumer branches 3,
 * 4 and 5.
 */
package app.callbacks

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import vc.LoginApi
import app.dispatch.ActionDispatcher
import app.net.ApiClients
import util.KotlinUtil
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.LoginActivity
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import org.jetbrains.anko.intentFor

class SignUpClickListener(
    private val activity: LoginActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Request code 9001 is what the activity's result callback must match to pick up
                // the sign-in result.
                activity.startActivityForResult(activity.googleSignInClient.signInIntent, 9001)
            }
            1 -> {
                // The extras ask DictionaryActivity for the country phone list with the current
                // countryIso preselected. It is started without a result request.
                activity.startActivity(
                    activity.intentFor<DictionaryActivity>(
                        "type" to "country_tels",
                        "code" to 1,
                        "select" to activity.countryIso,
                        "title" to activity.getText(R.string.select_country)
                    )
                )
                logEvent("signup_country")
            }
            2 -> {
                logEvent("signup_send")
                val phone = activity.phoneNumber
                // TextUtils.isDigitsOnly returns true for an empty string, so the empty check is
                // needed. A number like "555 0100" fails because of the space.
                if (phone.isEmpty() || !TextUtils.isDigitsOnly(phone)) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.validate_phone),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // A country must be chosen before the code request is sent.
                if (activity.countryCode.isEmpty()) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.enter_country_code),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The request is bound to the activity lifecycle. A reply goes to branch 3, which
                // starts the resend countdown, and errors go to ActionDispatcher.LOGIN_ERROR.
                KotlinUtil.bindLifecycle(
                    ApiClients.createService(LoginApi::class.java).sendSmsCode(
                        activity.countryIso,
                        activity.phoneNumber
                    )
                        .compose(ErrorTransformer())
                        .compose(io()), activity
                )
                    .compose(rxDialog(activity.getSupportFragmentManager()))
                    .subscribe(
                        LoginResultConsumer(activity, 3),
                        ActionDispatcher.LOGIN_ERROR
                    )
            }
            else -> {
                logEvent("signup_btn")
                // No local checks run here; the server decides on the phone, name and code.
                // Success reaches branch 4, and failure reaches branch 5, which hands the error to
                // handleSignUpError.
                ApiClients.createService(LoginApi::class.java).loginOrRegister(
                    activity.countryIso,
                    activity.phoneNumber,
                    activity.firstName,
                    activity.verifyCode
                )
                    .compose(ErrorTransformer())
                    .compose(io())
                    .compose(rxDialog(activity.getSupportFragmentManager()))
                    .subscribe(
                        LoginResultConsumer(activity, 4),
                        LoginResultConsumer(activity, 5)
                    )
            }
        }
    }
}
