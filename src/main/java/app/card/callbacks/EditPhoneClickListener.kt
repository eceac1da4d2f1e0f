/*
 * Handles the buttons of the edit-phone screen, chosen by the action passed in: 0 opens the
 * country picker, 1 requests a verification code, and any other value confirms the change with the
 * entered code. Both requests go through the same chain of ErrorTransformer, io(), lifecycle
 * binding and a progress dialog, and their outcomes are passed to EditPhoneCallback instances
 * whose action constant matches the request. It only reads countryIso, phoneNumber, countryCode
 * and verifyCode from the activity.
 */
package app.card.callbacks

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import vc.LoginApi
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.net.ApiClients
import org.jetbrains.anko.startActivity
import util.bindLifecycle

class EditPhoneClickListener(
    private val activity: EditPhoneActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> selectCountryAction()
            1 -> sendCodeAction()
            else -> confirmEditAction()
        }
    }

    private fun selectCountryAction() {
        // Opens DictionaryActivity on the country_tels list with the current countryIso passed as
        // the selected entry.
        activity.startActivity<DictionaryActivity>(
            "type" to "country_tels",
            "code" to 1,
            "select" to activity.countryIso,
            "title" to activity.getString(R.string.select_country)
        )

        logEvent("settings_edit_phone_number_country")
    }

    private fun sendCodeAction() {
        // Rejects an empty or non-digit number such as "555-12" before any request; countryCode is
        // only checked for emptiness, while the request itself sends countryIso.
        if (activity.phoneNumber.isEmpty() || !TextUtils.isDigitsOnly(activity.phoneNumber)) {
            Toast.makeText(activity, activity.getString(R.string.validate_phone), Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (activity.countryCode.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.enter_country_code), Toast.LENGTH_SHORT)
                .show()
            return
        }

        logEvent("settings_edit_phone_number_send")
        ApiClients.createService(LoginApi::class.java)
            .applyEditPhoneNumber(activity.countryIso, activity.phoneNumber)
            .compose(ErrorTransformer())
            .compose(io())
            .bindLifecycle(activity)
            .compose(rxDialog(activity.supportFragmentManager))
            .subscribe(
                EditPhoneCallback(activity, EditPhoneCallback.ACTION_SEND_CODE_GOT),
                EditPhoneCallback(activity, EditPhoneCallback.ACTION_SEND_CODE_ERROR)
            )
    }

    private fun confirmEditAction() {
        // Unlike sendCodeAction, nothing is checked locally here; the number and code are sent as
        // they are, and any failure reaches the ACTION_ERROR handler of EditPhoneCallback.
        logEvent("settings_edit_phone_number_confrim")
        ApiClients.createService(LoginApi::class.java)
            .confirmEditPhoneNumber(activity.countryIso, activity.phoneNumber, activity.verifyCode)
            .compose(ErrorTransformer())
            .compose(io())
            .bindLifecycle(activity)
            .compose(rxDialog(activity.supportFragmentManager))
            .subscribe(
                EditPhoneCallback(activity, EditPhoneCallback.ACTION_PHONE_UPDATED),
                EditPhoneCallback(activity, EditPhoneCallback.ACTION_ERROR)
            )
    }

}
