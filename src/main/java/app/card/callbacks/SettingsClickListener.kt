/*
 * Routes taps on settings entries by a mode number that is fixed when the listener is built. Modes
 * 0 to 6 open other screens, and some of them log analytics events. Mode 7 asks for confirmation
 * before clearing chat history. Any other mode logs out through LoginApi under rxDialog, sending
 * the result to CallbackDispatcher and errors to ActionDispatcher.SETTINGS_ERROR.
 */
package app.card.callbacks

import android.view.View
import vc.LoginApi
import app.net.ApiClients
import app.dispatch.ActionDispatcher
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.WebViewActivity
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity
import com.valvario.tradenet.v3.ui.card.FeedbackActivity
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.valvario.tradenet.v3.ui.card.VerificationEmailActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import org.jetbrains.anko.intentFor

/**
 * Each instance serves one entry; mode selects exactly one branch of onClick and never changes.
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.startActivity(activity.intentFor<EditPhoneActivity>())
                logEvent("settings_edit_phone_number")
            }
            1 -> {
                activity.startActivity(activity.intentFor<VerificationEmailActivity>())
                logEvent("settings_emailverify")
            }
            2 -> {
                // Modes 2 to 5 all open WebViewActivity and differ only in key_web_view_type,
                // which is 1, 5, 2 and 3 in turn. Of these, only mode 3 logs an event.
                activity.startActivity(activity.intentFor<WebViewActivity>(
                    "key_web_view_type" to 1
                ))
            }
            3 -> {
                activity.startActivity(activity.intentFor<WebViewActivity>(
                    "key_web_view_type" to 5
                ))
                logEvent("setting_user_guild")
            }
            4 -> {
                activity.startActivity(activity.intentFor<WebViewActivity>(
                    "key_web_view_type" to 2
                ))
            }
            5 -> {
                activity.startActivity(activity.intentFor<WebViewActivity>(
                    "key_web_view_type" to 3
                ))
            }
            6 -> {
                activity.startActivity(activity.intentFor<FeedbackActivity>())
                logEvent("setting_feedback")
            }
            7 -> {
                // Inside apply, a bare "activity" would be the dialog's own (not yet attached).
                val activity = this.activity
                MsgDialog().apply {
                    setTitle(activity.getString(R.string.clear_all_chat_history))
                    setContent(activity.getString(R.string.msg_clear_history))
                    positiveText = activity.getString(R.string.confirm)
                    negativeText = activity.getString(R.string.cancel)
                    // Confirming hands off to LaunchClearHistoryAction, which launches
                    // clearHistory in the app-wide scope. No listener is set for cancel.
                    setConfirmListener(LaunchClearHistoryAction(activity))
                }.show(activity.supportFragmentManager)
            }
            else -> {
                // This branch is reached by every mode outside 0 to 7, negative values included.
                ApiClients.createService(LoginApi::class.java)
                    .logout()
                    .compose(ErrorTransformer())
                    .compose(io())
                    .compose(rxDialog(activity.supportFragmentManager))
                    .subscribe(
                        CallbackDispatcher(activity),
                        ActionDispatcher.SETTINGS_ERROR
                    )
            }
        }
    }
}
