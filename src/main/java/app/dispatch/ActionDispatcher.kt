/*
 * Routes many small callbacks through one class: each shared instance in the companion carries a
 * kind number, and accept and apply branch on it to pick a behaviour. accept handles stream items
 * and errors: some kinds print a Throwable, some pass it to the crash reporter once the app is
 * initialized, one posts unread counts as events, and the rest drop the value. apply either turns
 * a sign-up response into an Observable or maps dictionary rows to key-value pairs. applyAdapt and
 * onLinkClick ignore kind and behave the same for every instance.
 */
package app.dispatch

import android.app.Activity
import android.widget.TextView
import app.telvavia.ui.ExchangeRequestsFragment
import app.core.DictionaryRepository
import app.core.UserSession
import app.group.GroupExchangeFragment2
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.RedPointData
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.db.DictionaryTable
import com.valvario.tradenet.v3.event.NewCardNumEvent
import com.valvario.tradenet.v3.event.NewExchangeNumEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.net.exception.ExceptionHandle
import com.valvario.tradenet.v3.ui.LoginActivity
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.SignUpActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import crash.CrashReporter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.text.LinkTouchMovementMethod
import me.jessyan.autosize.AutoAdaptStrategy
import me.jessyan.autosize.AutoSize
import java.util.ArrayList

/**
 * A kind that no branch names falls into the else branch of both accept and apply, so a new
 * constant without matching branches gets the else error path and the dictionary-list mapping.
 */
class ActionDispatcher : AutoAdaptStrategy,
    Consumer<Any?>, Function<Any, Any?>, LinkTouchMovementMethod.LinkClickListener {

    // Selects which behaviour this shared instance performs
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Each constant is one shared instance whose only field is kind, so the same object can be
     * handed to any number of streams at once.
     */
    companion object {

        /**
         * In apply, kind 5 handles sign-up. Every other kind, including DICTIONARY_MAPPER and
         * LIST_MAPPER, takes the list-mapping branch (kind 1's encoder is Crashlytics' own code).
         */
        @JvmField
        val BYTE_ENCODER = ActionDispatcher(1)

        @JvmField
        val DICTIONARY_MAPPER = ActionDispatcher(2)

        @JvmField
        val LOGIN_ERROR = ActionDispatcher(3)

        @JvmField
        val MAIN_ERROR = ActionDispatcher(4)

        @JvmField
        val SIGN_UP_RESPONSE = ActionDispatcher(5)

        @JvmField
        val TRASH_ERROR = ActionDispatcher(6)

        @JvmField
        val TRASH_ERROR_LOG = ActionDispatcher(7)

        @JvmField
        val TRASH_ERROR_PRINT = ActionDispatcher(8)

        /**
         * Only kind 9 reads t as a RedPointData; handing anything else to this instance's accept
         * fails the cast.
         */
        @JvmField
        val RED_POINT_DATA = ActionDispatcher(9)

        @JvmField
        val REPORT_ERROR = ActionDispatcher(10)

        @JvmField
        val RESPONSE_LOG = ActionDispatcher(11)

        @JvmField
        val BIZ_DETAIL_ERROR = ActionDispatcher(12)

        @JvmField
        val DICTIONARY_ERROR = ActionDispatcher(13)

        @JvmField
        val MY_CARD_ERROR = ActionDispatcher(14)

        @JvmField
        val SETTINGS_ERROR = ActionDispatcher(15)

        @JvmField
        val ADD_MEMBER_ERROR = ActionDispatcher(16)

        @JvmField
        val GROUP_DETAILS_ERROR = ActionDispatcher(17)

        @JvmField
        val SELECT_ERROR = ActionDispatcher(18)

        @JvmField
        val NOOP_ERROR = ActionDispatcher(19)

        @JvmField
        val NOOP_ERROR_ALT = ActionDispatcher(20)

        @JvmField
        val ERROR_LOG = ActionDispatcher(21)

        @JvmField
        val ERROR_PRINT = ActionDispatcher(22)

        @JvmField
        val ERROR_LOG_ALT = ActionDispatcher(23)

        @JvmField
        val IGNORE_ERROR = ActionDispatcher(24)

        @JvmField
        val LIST_MAPPER = ActionDispatcher(25)

        @JvmField
        val NOOP_ERROR_FINAL = ActionDispatcher(26)

        @JvmField
        val CONFIG_ERROR = ActionDispatcher(27)

        @JvmField
        val UNKNOWN_ERROR = ActionDispatcher(28)

        @JvmField
        val DEFAULT_HANDLER = ActionDispatcher(29)
    }

    /**
     * Returns true for every view and every link after logging one fixed event name; the link text
     * is not read.
     */
    override fun onLinkClick(view: TextView?, link: String?): Boolean {
        logEvent("telvavia_email")
        return true
    }

    /**
     * t is the item or error handed over by RxJava, and each branch treats null differently.
     */
    override fun accept(t: Any?) {
        when(kind) {
            3 -> {
                LoginActivity.Companion.NO_FLAGS

            }
            4 -> {
                MainActivity.Companion.INITIAL_INDEX

                // The error reaches the crash reporter only once App.initialized is true, so an
                // error raised before app setup finishes is dropped, and a null t is skipped as
                // well.
                if(t != null){
                    if (App.initialized) {
                        CrashReporter.getInstance().recordException(t as Throwable)
                    }
                }
            }
            6 -> {
                // Kinds 6 and 7 print with no null check, so a null t fails the non-null cast and
                // throws inside the consumer.
                TelvaViaTrashActivity.defaultType

                (t as Throwable).printStackTrace()
            }
            7 -> {
                TelvaViaTrashActivity.defaultType

                (t as Throwable).printStackTrace()
            }
            8 -> {
                TelvaViaTrashActivity.defaultType

                // Kinds 8, 10 and 18 use the same null and App.initialized gate as kind 4.
                if(t != null){
                    if (App.initialized) {
                        CrashReporter.getInstance().recordException(t as Throwable)
                    }
                }
            }
            9 -> {
                val rp = t as RedPointData
                ExchangeRequestsFragment.requestCode

                // Each counter goes out as its own event, new collected cards first and then new
                // exchange requests, so a subscriber to one event type never receives the other
                // number.
                postEvent(NewCardNumEvent(rp.new_collect_card_num))
                postEvent(NewExchangeNumEvent(rp.new_exchange_request_num))
            }
            10 -> {
                ExchangeRequestsFragment.requestCode

                if(t != null){
                    if (App.initialized) {
                        CrashReporter.getInstance().recordException(t as Throwable)
                    }
                }
            }
            11 -> {
                ExchangeRequestsFragment.requestCode
                (t as BaseResponse<*>?)
            }
            12 -> {
                TelvaViaDetailActivity.zeroExtra

                // Kinds 12, 13 and 14 print only non-null errors and never report them.
                if(t != null)
                (t as Throwable).printStackTrace()
            }
            13 -> {

                DictionaryActivity.DEFAULT_CODE
                if(t != null)
                (t as Throwable).printStackTrace()
            }
            14 -> {

                MyTelvaViaActivity.DEFAULT_VALUE
                if(t != null)
                (t as Throwable).printStackTrace()
            }
            15 -> {

                SettingsActivity.DEFAULT_VALUE
            }
            16 -> {

                AddGroupMemberActivity.NONE
                (t as Throwable).printStackTrace()
            }
            17 -> {
                ChatGroupDetailsActivity.NO_RESULT
            }
            18 -> {

                ChatSelectActivity.INITIAL_STATE

                if(t != null){
                    if (App.initialized) {
                        CrashReporter.getInstance().recordException(t as Throwable)
                    }
                }
            }
            // For kinds 19, 20, 24 and 26 the elvis return is the whole branch: null returns
            // early, a non-null Throwable is taken and ignored, and any other type fails the cast.
            19 -> {
                (t as Throwable?)?:return

            }
            20 -> {
                (t as Throwable?)?:return

            }
            21 -> {
                (t as Throwable?)?:return


                // The elvis return above has returned on null, so t is a Throwable here.
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(t as Throwable)
                }
            }
            22 -> {
                (t as Throwable).printStackTrace()
            }
            // Kind 23 does the same as kind 21: return on null, then report only once the app is
            // initialized.
            23 -> {
                (t as Throwable?)?:return


                if (App.initialized) {
                    CrashReporter.getInstance().recordException(t as Throwable)
                }
            }
            24 -> {
                (t as Throwable?)?:return

            }
            26 -> {
                (t as Throwable?)?:return

            }
            27 -> {
                (t as Throwable?)

                GroupExchangeFragment2.NO_VALUE
            }
            else -> {
                (t as Throwable?)

                DictionaryRepository
            }
        }
    }

    /**
     * The result type depends on kind, an Observable for kind 5 and a list of pairs for every
     * other kind, so a caller must know which instance it holds.
     */
    override fun apply(t: Any): Any? {
        return when(kind){
            5 -> {
                (t as BaseResponse<MyCard>).run {
                    SignUpActivity.defaultFlag

                    // Code 1 is success and must carry data, which is saved before it is emitted.
                    // Any other code becomes an error that carries the server code and message.
                    if(code == 1){
                        // data!! throws when a success response has no body, so the card is never
                        // saved and no value is emitted.
                        UserSession.saveCard(data!!)
                        Observable.just(data)
                    }else{
                        // Example: code 0 with msg "x" yields an Observable that emits
                        // ServerException(0, "x") and no card.
                        Observable.error<MyCard>(ExceptionHandle.ServerException(code, msg))
                    }
                }
            }
            else -> {
                DictionaryRepository

                // Example: rows with keys a, b and values x, y give [(a, x), (b, y)]; order and
                // duplicate keys stay as in the input, and an empty input gives an empty list.
                val list = ArrayList<Pair<String, String>>()
                for (table in t as List<DictionaryTable>) {
                    val key = table.key
                    val value = table.value
                    // value!! throws on the first row whose value is null, so no partial list is
                    // returned.
                    list.add(Pair(key, value!!))
                }
                list
            }
        }
    }

    /**
     * target is ignored; only the screen's height-to-width ratio decides.
     */
    override fun applyAdapt(target: Any?, activity: Activity) {
        val displayMetrics = activity.resources.displayMetrics

        // The float division keeps fractions. Example: 1080x1920 gives about 1.78, above 1.5, so
        // global density is converted; 1536x2048 gives about 1.33 and any landscape screen gives
        // less than 1, so adaptation is cancelled, and exactly 1.5 also cancels.
        if (displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels <= 1.5) {
            AutoSize.cancelAdapt(activity);
        } else {
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }
}
