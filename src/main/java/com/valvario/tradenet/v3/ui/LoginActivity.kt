/*
 * Runs the sign-up and login screen, offering Google sign-in and phone sign-up with a country
 * code, an SMS code and a first name. A three-bit mask in filledFlags tracks which fields hold
 * input, and the confirm button is enabled only while all three bits are set. The Google result
 * arrives in onActivityResult, which turns the intent extras into an account and passes its ID
 * token to signInWithToken for the server login. onSetupActivity must register the event bus first
 * so that country picks reach onDictionarySelect, and it also fetches the privacy text, which is
 * bound to end at ON_DESTROY.
 */
package com.valvario.tradenet.v3.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import vc.CardApi
import vc.LoginApi
import app.callbacks.CodeTextWatcher
import app.callbacks.DotStripInputFilter
import callbacks.FirstNameTextWatcher
import app.callbacks.LoginResultConsumer
import app.callbacks.PhoneTextWatcher
import app.callbacks.ShareTrackingClickListener
import app.callbacks.SignUpClickListener
import app.callbacks.TrackingClickListener
import app.callbacks.ValidatedFieldWatcher
import app.callback.ApiClient
import com.dovecard.app.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.tasks.Tasks
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.event.DictionarySelectEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ExceptionHandle
import com.valvario.tradenet.v3.utils.CountryFlagReader
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import kotlinx.android.synthetic.main.activity_login.*
import util.KotlinUtil
import app.net.ApiClients
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.support2.TaskDispatcher
import app.toolbar.FancyToolbar

class LoginActivity : BaseActivity() {

    private val toolbarConfig = FancyToolbar.ToolbarConfig().apply {
        clearLeftIcon = true
    }
    var phoneNumber = ""
    var countryCode = ""
    var countryIso = ""
    var verifyCode = ""
    var firstName = ""
    /**
     * The bit values are 1, 2 and 4, so a full form is 7.
     */
    val phoneFlag = 1 //0001
    val verifyCodeFlag = 1 shl 1 //0010
    val firstNameFlag = 1 shl 2 //0100
    /**
     * Bitmask of filled fields, changed only through addFilledFlag and removeFilledFlag.
     */
    var filledFlags = NO_FLAGS //0000
    /**
     * Read by onResume, which re-enables the send button only while this is false.
     */
    var codeSent = false
    lateinit var googleSignInClient: GoogleSignInClient

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig = toolbarConfig

    override fun getLayoutId(): Int = R.layout.activity_login

    // Sets a filled-field bit; enables confirm once all three bits are set
    fun addFilledFlag(flag: Int) {
        // If the bit is already set, nothing changes and the button is not touched again.
        val flags = filledFlags
        if ((flags and flag) != flag) {
            filledFlags = flag or flags
            // Example: filledFlags 3 (phone and code) plus flag 4 gives 7, which equals 1 or 2 or
            // 4, so confirm is enabled.
            if (filledFlags == (phoneFlag or verifyCodeFlag or firstNameFlag)) {
                loginConfirmBtn.isEnabled = true
            }
        }
    }

    // Clears a filled-field bit and disables confirm
    fun removeFilledFlag(flag: Int) {
        val flags = filledFlags
        // Acts only when the bit is set. Example: 7 with flag 2 gives 2.inv() and 7 = 5, and the
        // button is disabled.
        if ((flags and flag) == flag) {
            filledFlags = flag.inv() and flags
            loginConfirmBtn.isEnabled = false
        }
    }

    fun signInWithToken(idToken: String?) {
        // A null token sends no request. A present token goes to loginWithGoogle through the
        // shared io() and rxDialog transformers. Success is handled by LoginResultConsumer mode 0
        // and errors by mode 1.
        idToken?.let {
            ApiClient.wrap(
                ApiClients.createService(LoginApi::class.java)
                    .loginWithGoogle(it)
            )
                .compose(io()).compose(rxDialog(supportFragmentManager))
                .subscribe(LoginResultConsumer(this, 0), LoginResultConsumer(this, 1))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google sign-in result
            9001 -> {
                // Missing data counts as an internal error. Missing account extra uses the carried
                // status, or an internal error if no status came. A present account counts as
                // success.
                val signInResult = if (data == null) {
                    GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR)
                } else {
                    val statusExtra = data.getParcelableExtra<Status>("googleSignInStatus")
                    val accountExtra = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                    if (accountExtra == null) {
                        GoogleSignInResult(null, statusExtra ?: Status.RESULT_INTERNAL_ERROR)
                    } else {
                        GoogleSignInResult(accountExtra, Status.RESULT_SUCCESS)
                    }
                }
                val signInAccount = signInResult.signInAccount
                // A success status without an account is still treated as a failure, so account
                // below is never null.
                val task = if (signInResult.status.isSuccess && signInAccount != null) {
                    Tasks.forResult(signInAccount)
                } else {
                    Tasks.forException<GoogleSignInAccount>(ApiExceptionUtil.fromStatus(signInResult.status))
                }
                try {
                    // getResult rethrows the failed status as an ApiException, which the catch
                    // below only logs.
                    val account = task.getResult(ApiException::class.java)
                    signInWithToken(account.idToken)
                } catch (e: ApiException) {
                    // The ApiException status code indicates the detailed failure reason.
                    Log.e(TAG, "onActivityResult: failed", e)
                }
            }
            else -> Log.e(TAG, "onActivityResult: result not ok")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the flag bitmaps that findFlagBitmap has cached for this screen.
        CountryFlagReader.clearCache()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDictionarySelect(event: DictionarySelectEvent) {
        // Expects a label containing "(+". Example: "United States (+1)" splits into "United
        // States " and "1)", and dropping ")" gives countryCode "+1".
        val dict = event.dict.second.split("(+")
        countryIso = event.dict.first
        countryCode = "+${dict[1].removeSuffix(")").trim()}"
        loginCountryCode.text = countryCode

        //flag
        val flag = CountryFlagReader.findFlagBitmap(countryIso) ?: return

        loginCountryCode.setCompoundDrawablesWithIntrinsicBounds(
            BitmapDrawable(resources, flag),
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_black_small),
            null
        )
    }

    override fun onResume() {
        super.onResume()
        // The null check guards against the view not being bound yet. The button returns to its
        // send_code text only when no code has been sent.
        if (!codeSent && loginSendBtn != null && !loginSendBtn.isEnabled) {
            loginSendBtn.isEnabled = true
            loginSendBtn.text = getString(R.string.send_code)
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // Must come before any DictionarySelectEvent can arrive, or onDictionarySelect is never
        // called.
        registerEventBus(true)

        //google
        val gso = App.context.buildSignInOptions()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        sign_in_button.setOnClickListener(
            SignUpClickListener(
                this,
                0
            )
        )

        //phone
        loginCountryCode.addTextChangedListener(ValidatedFieldWatcher(this))
        // Not focusable, so the code cannot be typed and changes only through the click listener
        // or onDictionarySelect.
        loginCountryCode.setFocusable(false)
        loginCountryCode.setOnClickListener(
            SignUpClickListener(
                this,
                1
            )
        )

        // Defaults to the US and +1 until a country event replaces them.
        countryIso = "US"
        countryCode = "+1"
        loginCountryCode.text = countryCode
        val flag = CountryFlagReader.findFlagBitmap(countryIso)
        flag?.let {
            loginCountryCode.setCompoundDrawablesWithIntrinsicBounds(
                BitmapDrawable(resources, flag),
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_black_small),
                null
            )
        }

        // Each field strips dots first and is then capped: 20 characters for the phone number, 6
        // for the code.
        loginPhoneText.filters =
            arrayOf(DotStripInputFilter.instance, InputFilter.LengthFilter(20))
        loginVerifyCode.filters =
            arrayOf(DotStripInputFilter.instance, InputFilter.LengthFilter(6))
        loginPhoneText.addTextChangedListener(PhoneTextWatcher(this))
        loginPhoneText.setOnClickListener(TrackingClickListener.phoneClick)
        loginVerifyCode.addTextChangedListener(CodeTextWatcher(this))
        loginFirstName.setOnClickListener(ShareTrackingClickListener.firstNameClick)
        loginFirstName.addTextChangedListener(FirstNameTextWatcher(this))
        loginVerifyCode.setOnClickListener(TrackingClickListener.codeClick)
        loginSendBtn.setOnClickListener(SignUpClickListener(this, 2))
        loginConfirmBtn.setOnClickListener(
            SignUpClickListener(
                this,
                3
            )
        )

        //privacy
        val welcomeContent = getString(R.string.sign_up_privacy_content)
        val privacyKeys = arrayOf("DoveCard\u2019s User Agreement", "Privacy Policy", "Anti Spam Policy")
        // The request is tied to ON_DESTROY. Success passes the privacy text and the three link
        // labels to TaskDispatcher, and errors go to LoginResultConsumer mode 2.
        ApiClient.wrap(
            KotlinUtil.bindUntilEvent(
                ApiClients.createService(CardApi::class.java).getStaticHtml().compose(io()),
                this,
                Lifecycle.Event.ON_DESTROY
            )
        )
            .subscribe(TaskDispatcher(welcomeContent, privacyKeys, this), LoginResultConsumer(
                this,
                2
            ))

        logEvent("signup_android")
    }

    fun handleSignUpError(throwable: Throwable) {
        // Only a ResponseThrowable caused by a ServerException is handled. Everything else, and
        // any code other than 30 or 8026, is dropped silently.
        if (throwable is ExceptionHandle.ResponseThrowable) {
            if (throwable.cause is ExceptionHandle.ServerException) {
                when (throwable.code) {
                    30 -> {
                        val errorMsg = getString(R.string.smscode_is_not_correct)
                        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                        // Clearing the code text lets the user type a new code.
                        loginVerifyCode.setText("")
                    }
                    8026 -> {
                        run {
                            val errorMsg = getString(R.string.first_name_require_to_sign_up)
                            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The empty mask, used as the starting value of filledFlags.
         */
        const val NO_FLAGS = 0b0000

        const val TAG = "LoginActivity"
    }
}
