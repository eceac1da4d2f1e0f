/*
 * Handles the sample profile screen's buttons by mode: 0 validates and saves the profile, and any
 * other value skips to the main screen. Saving checks first name, last name, company name and
 * company email in that order. It shows a toast at the first failing check and stops there. Only
 * when every check passes is the profile sent through CardApi, and the success or error is handed
 * to the activity's presenter.
 */
package app.card.callbacks

import android.util.Patterns
import android.view.View
import android.widget.EditText
import vc.CardApi
import app.net.ApiClients
import util.bindLifecycle
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.card.SampleProfileSaveActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.toast
import org.jetbrains.anko.intentFor

class SampleProfileSaveClickListener(
    private val activity: SampleProfileSaveActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Every value is trimmed before it is checked, so input made only of spaces counts
                // as empty, and the saved strings carry no outer whitespace.
                val firstName = activity.findViewById<EditText>(R.id.et_edit_first_name).text.toString().trim()
                val lastName = activity.findViewById<EditText>(R.id.et_edit_last_name).text.toString().trim()
                val companyName = activity.findViewById<EditText>(R.id.et_edit_company_name).text.toString().trim()
                val companyEmail = activity.findViewById<EditText>(R.id.company_email_input).text.toString().trim()
                // Each field is logged once it passes its check.
                if (firstName.isEmpty()) {
                    activity.apply {
                        toast(getString(R.string.please_enter_first_name))
                    }
                } else {
                    logEvent("signup_edit_my_telvavia_first_name")
                    if (lastName.isEmpty()) {
                        activity.apply {
                            toast(getString(R.string.please_enter_last_name))
                        }
                    } else {
                        logEvent("signup_edit_my_telvavia_last_name")
                        if (companyName.isEmpty()) {
                            activity.apply {
                                toast(getString(R.string.please_enter_company_name))
                            }
                        } else {
                            logEvent("signup_edit_my_telvavia_company")
                            if (companyEmail.isEmpty()) {
                                activity.apply {
                                    toast(getString(R.string.msg_company_email_empty))
                                }
                            } else {
                                logEvent("signup_edit_my_telvavia_company_email")
                                // matches() requires the whole trimmed email to fit the platform's
                                // email pattern, not just some part of it.
                                if (!Patterns.EMAIL_ADDRESS.matcher(companyEmail).matches()) {
                                    activity.toast(activity.getString(R.string.valid_email))
                                } else {
                                    // The request is bound to the presenter's view, which must be
                                    // non-null here or the !! throws. Errors pass through
                                    // ErrorTransformer before io() is applied.
                                    val presenter = activity.presenter
                                    ApiClients.createService(CardApi::class.java)
                                        .saveProfile(firstName, lastName, companyName, companyEmail)
                                        .compose(ErrorTransformer())
                                        .compose(io())
                                        .bindLifecycle(presenter.view!!)
                                        .subscribe(
                                            { presenter.onSaveProfileResult(it) },
                                            { presenter.onError(it) }
                                        )
                                }
                            }
                        }
                    }
                }
                // This line sits outside the validation chain, so the save event is logged on
                // every tap in mode 0. That holds whether validation failed or the request has
                // only just been started.
                logEvent("signup_edit_my_telvavia_save")
            }
            else -> {
                // Finishing after MainActivity starts removes this screen, so Back does not return
                // to it.
                activity.startActivity(activity.intentFor<MainActivity>())
                activity.finish()
                logEvent("signup_edit_my_telvavia_skip")
            }
        }
    }
}
