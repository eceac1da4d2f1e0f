/*
 * Handles the login screen's Rx results, with branch choosing how the value t is read.
 * SignUpClickListener wires branch 3 to the SMS-code reply, 4 to a login result and 5 to its
 * error. Branches 0 and 4 store the returned card, wait for DoveChat's verified-card check, mark
 * the session ready and route by is_login. Branch 1 and any branch not listed hand t to
 * handleSignUpError as a Throwable. Branch 3 runs a resend countdown on the send button.
 */
package app.callbacks

import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.AppState
import app.core.UserSession
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.ui.AppIntroActivity
import com.valvario.tradenet.v3.ui.LoginActivity
import com.valvario.tradenet.v3.ui.MainActivity
import com.daldeno.devbox.core.ext.launchCatching
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class LoginResultConsumer(private val activity: LoginActivity, private val branch: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (branch) {
            0 -> {
                // The cast throws if branch 0 is given anything but a MyCard.
                val card: MyCard = t as MyCard
                UserSession.saveCard(card)
                val isLogin: Boolean = card.is_login
                // Navigation happens only inside the callback, so the session is marked ready
                // after the check completes. An is_login of true goes to MainActivity and false to
                // AppIntroActivity.
                DoveChat.checkVerifiedBizCards(true, activity) {
                    AppState.markSessionReady()
                    if (isLogin) activity.startActivity<MainActivity>()
                    else activity.startActivity<AppIntroActivity>()
                }
            }
            1 -> activity.handleSignUpError(t as Throwable)
            2 -> Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show()
            3 -> {
                // The reply may arrive as a String or a Boolean, so both forms of false are
                // rejected before the button is touched.
                if (t == "false" || t == false) {
                    Toast.makeText(activity, activity.getString(R.string.validate_phone), Toast.LENGTH_SHORT).show()
                    return
                }

                // The button is disabled before the countdown starts, so a second tap cannot send
                // another code while this one is pending.
                activity.findViewById<TextView>(R.id.loginSendBtn).setEnabled(false)

                // If the coroutine fails, onError puts the button back to its send label and
                // enables it. The nullable lookups tolerate the view being gone.
                activity.lifecycleScope.launchCatching(
                    onError = {
                        activity.codeSent = false
                        activity.findViewById<TextView?>(R.id.loginSendBtn)?.setText(activity.getString(R.string.send_code))
                        activity.findViewById<TextView?>(R.id.loginSendBtn)?.isEnabled = true
                    }
                ) {
                    withContext(Dispatchers.Main) {
                        // count down on the send button before a resend is allowed
                        for (i in 60 downTo 1) {
                            activity.codeSent = true
                            activity.findViewById<TextView>(R.id.loginSendBtn)
                                .setText("Resend in $i seconds")
                            delay(1000L)
                        }
                        // After the loop, codeSent is cleared and the button restored so that a
                        // new code can be requested.
                        activity.codeSent = false
                        activity.findViewById<TextView>(R.id.loginSendBtn)
                            .setText(activity.getString(R.string.send_code))
                        activity.findViewById<TextView>(R.id.loginSendBtn).setEnabled(true)
                    }
                }
            }
            4 -> {
                val loginCard: MyCard = t as MyCard
                UserSession.saveCard(loginCard)
                val isLogin: Boolean = loginCard.is_login
                // Same flow as branch 0: navigation waits for the verified-card check, then routes
                // by is_login.
                DoveChat.checkVerifiedBizCards(true, activity) {
                    AppState.markSessionReady()
                    if (isLogin) activity.startActivity<MainActivity>()
                    else activity.startActivity<AppIntroActivity>()
                }
            }
            else -> activity.handleSignUpError(t as Throwable)
        }
    }
}
