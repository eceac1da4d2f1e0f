/*
 * Acts on verification-code results for FillInCodeActivity as an RxJava Consumer, with the branch
 * picked by mode. Mode 0 disables the get-code button and counts down on the activity's lifecycle
 * scope, keeping codeSent true meanwhile. It re-enables the button with resend text when the
 * countdown ends or fails. Mode 2 takes the verifyEmail response and, on code 1, updates the
 * session card, refreshes verified cards, posts a sticky ProfileUpdateEvent and finishes with
 * RESULT_OK. Any other mode treats the value as a Throwable and toasts its message.
 */
package app.card.callbacks

import android.app.Activity
import android.widget.Button
import android.widget.Toast
import app.core.UserSession
import androidx.lifecycle.lifecycleScope
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.event.ProfileUpdateEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.ui.card.FillInCodeActivity
import com.daldeno.devbox.core.ext.launchCatching
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FillInCodeResultCallback(
        private val activity: FillInCodeActivity,
        private val mode: Int)
    : Consumer<Any?> by Consumer<Any?>({
    with(activity) {
        when (mode) {
            0 -> {
                findViewById<Button>(R.id.bt_fill_code_get_code).isEnabled = false
                // The onError block clears codeSent and restores the button, so a failed countdown
                // does not leave it disabled.
                activity.lifecycleScope.launchCatching(onError = {
                    codeSent = false
                    findViewById<Button>(R.id.bt_fill_code_get_code)?.apply {
                        text = getString(R.string.reSend_code)
                        isEnabled = true
                    }
                }
                ) {
                    withContext(Dispatchers.Main) {
                        // Counts down from 60 seconds before the code can be sent again.
                        for (i in 60 downTo 1) {
                            codeSent = true
                            // Labels run from 60 seconds down to 1 seconds, each held for one
                            // delay(1000). The button therefore unlocks about 60 s after the code
                            // was sent.
                            findViewById<Button>(R.id.bt_fill_code_get_code).text = "$i seconds"
                            delay(1000)
                        }

                        // Reached only once the loop has finished all 60 ticks.
                        codeSent = false
                        findViewById<Button>(R.id.bt_fill_code_get_code).apply {
                            text = getString(R.string.reSend_code)
                            isEnabled = true
                        }
                    }
                }
            }
            2 -> {
                val result = it as BaseResponse<MyCard>
                // Mode 2 expects the verifyEmail response, where a code of 1 means success.
                if (result.code == 1) {
                    UserSession.currentCard?.email = result.data?.email
                    // is_web_user falls back to 0 when the response has no data or no flag. Both
                    // updates are skipped if there is no current card.
                    UserSession.currentCard?.is_web_user = result.data?.is_web_user ?: 0
                    DoveChat.checkVerifiedBizCards(true)
                    postStickyEvent(ProfileUpdateEvent())
                    // RESULT_OK is set before finish so it is delivered to the activity that
                    // started this one.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // A failure response with a null msg shows nothing.
                    result.msg?.apply { Toast.makeText(activity, this, Toast.LENGTH_SHORT).show() }
                }
            }
            else -> {
                // Every mode other than 0 and 2 lands here, including 3 from
                // FillInCodeClickListener, and receives a Throwable.
                val error = it as Throwable
                error.printStackTrace()
                error.message?.apply { Toast.makeText(activity, this, Toast.LENGTH_SHORT).show() }
            }
        }
    }
})
