/*
 * Turns the results of the edit-phone requests into screen updates on EditPhoneActivity. Each
 * instance is bound to one ACTION_ constant, and accept dispatches on it, so the same class serves
 * as both the success and the error consumer of a request, with the action deciding how the result
 * is cast. Loaded countries fill the country code field and flag, a sent code starts a resend
 * countdown on the send button, and a confirmed change posts a sticky ProfileUpdateEvent and
 * closes the screen. Server errors become a toast or a dialog, and countryCode written here is
 * read back when building that dialog.
 */
package app.card.callbacks

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dovecard.app.R
import com.valvario.tradenet.v3.event.ProfileUpdateEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.net.exception.ExceptionHandle
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity
import com.valvario.tradenet.v3.utils.CountryFlagReader
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.ext.getCompatDrawable
import com.daldeno.devbox.core.ext.launchCatching
import app.core.ClickableColorSpan
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class EditPhoneCallback(
    private val activity: EditPhoneActivity,
    private val action: Int
) : Consumer<Any> {
    /**
     * The cast of result depends on action, so an instance paired with a request whose result has
     * another type throws ClassCastException.
     */
    override fun accept(result: Any) {
        when (action) {
            ACTION_ERROR -> {
                //正常请求异常
                handleError(result as Throwable)
            }
            ACTION_COUNTRY_LOADED -> {
                //请求国家成功
                (result as List<Pair<String, String>>).firstOrNull { it.first == activity.countryIso }?.let {
                    // Takes the text between the first '+' and the next ')' of the matched entry's
                    // second value, e.g. "Name (+44)" gives "+ 44"; a value without '+' throws
                    // IndexOutOfBoundsException, and nothing changes if no entry matches
                    // countryIso.
                    activity.countryCode = "+ " + it.second.split("+")[1].split(")")[0]
                    activity.findViewById<EditText>(R.id.epCountryCode).setText(activity.countryCode)
                    // The flag is set on the left and the down arrow on the right; when no flag
                    // bitmap is found the field's drawables stay as they were.
                    CountryFlagReader.findFlagBitmap(activity.countryIso)?.let {
                        activity.findViewById<EditText>(R.id.epCountryCode)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                BitmapDrawable(activity.resources, it), null,
                                activity.getCompatDrawable(R.drawable.ic_down), null
                            )
                    }
                }
            }
            ACTION_PHONE_UPDATED -> {
                //电话修改成功
                postStickyEvent(ProfileUpdateEvent())
                Toast.makeText(activity, activity.getString(R.string.msg_phone_update), Toast.LENGTH_SHORT).show()
                activity.finish()
            }
            ACTION_SEND_CODE_GOT -> {
                //获得发送短信验证码
                if (result == "false") {
                    // A result equal to the string "false" only shows the validate_phone toast,
                    // and the send button stays enabled because the countdown below never starts.
                    Toast.makeText(activity, activity.getString(R.string.validate_phone), Toast.LENGTH_SHORT).show()
                    return
                }

                // Disabled first so no second code request can be sent while the countdown runs.
                activity.findViewById<TextView>(R.id.epSendBtn).isEnabled = false
                // Runs in the activity's lifecycleScope, so the countdown ends with the activity
                // instead of touching a destroyed view.
                launchCatching(
                    scope = activity.lifecycleScope,
                    onError = {
                        // errors of the countdown are ignored
                    }) {

                    // t goes from 60 down to 1 with a one-second delay per step, so the label
                    // shows 60 values over about 60 seconds before the button is reset and
                    // re-enabled.
                    var t = 60
                    withContext(Dispatchers.Main) {
                        while (t >= 1) {
                            activity.findViewById<TextView>(R.id.epSendBtn).setText("Resend in $t seconds")
                            delay(1000)
                            t--
                        }

                        activity.findViewById<TextView>(R.id.epSendBtn).text = activity.getString(R.string.send_code)
                        activity.findViewById<TextView>(R.id.epSendBtn).isEnabled = true
                    }
                }
            }
            ACTION_SEND_CODE_ERROR -> {
                handleSendCodeError(result as Throwable)
            }
        }
    }

    /**
     * Only a ResponseThrowable caused by a ServerException with code 30 gives feedback, a toast of
     * the server message; every other error is dropped without a message.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is ExceptionHandle.ResponseThrowable -> {
                when {
                    error.cause is ExceptionHandle.ServerException -> {
                        if (error.code == 30) {
                            Toast.makeText(activity, error.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * For codes 7006 and 7007 the server message is shown in a dialog with an OK button; other
     * errors are dropped.
     */
    private fun handleSendCodeError(error: Throwable) {
        when (error) {
            is ExceptionHandle.ResponseThrowable -> {
                when {
                    error.cause is ExceptionHandle.ServerException -> {
                        if (error.code == 7006 || error.code == 7007) {
                            // highlight the entered number inside the server's message
                            val phone = "+" + activity.countryCode.replace("+ ", "") + " " + activity.phoneNumber
                            val spanStr = SpannableString(error.msg)
                            // The number is rebuilt as "+44 123" from countryCode "+ 44" and
                            // phoneNumber "123" and is colored only if the message contains it in
                            // exactly that form; indexOf gives -1 otherwise and the text stays
                            // plain.
                            val internalSpannable = error.msg?.indexOf(phone)
                            internalSpannable?.let {
                                if (it > -1) {
                                    spanStr.setSpan(ClickableColorSpan(Color.parseColor("#009ACE"), false), it, it + phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                            val dialog = MsgDialog()
                            dialog.setContent(spanStr)
                            dialog.positiveText = activity.getString(R.string.ok)
                            dialog.show(activity.supportFragmentManager)
                        }
                    }
                }
            }
        }
    }

    /**
     * Action values passed to the constructor; EditPhoneClickListener chooses them when
     * subscribing to its requests.
     */
    companion object {
       const val ACTION_COUNTRY_LOADED = 0
       const val ACTION_PHONE_UPDATED = 1
       const val ACTION_ERROR = 2
       const val ACTION_SEND_CODE_GOT = 3
       const val ACTION_SEND_CODE_ERROR = 4
    }
}
