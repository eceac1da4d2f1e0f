/*
 * Sign-up screen that first tries to sign this device in by its device id and, if that fails,
 * collects a name, email and invitation code for a new account. On start it pre-fills a stored
 * invitation code and calls checkAccount, which moves on to MainActivity when the token login
 * succeeds. It also loads the static HTML links that TaskDispatcher applies to the privacy text.
 * Every request is bound to ON_DESTROY, so responses arriving after the screen is destroyed are
 * dropped; login and register also show a dialog through rxDialog while running.
 */
package com.valvario.tradenet.v3.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import vc.CardApi
import vc.LoginApi
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.logEvent
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.dispatch.ActionDispatcher
import app.net.ApiClients
import io.reactivex.Observable
import org.jetbrains.anko.startActivity
import util.bindUntilEvent
import app.callback.ApiClient
import app.support2.TaskDispatcher
import com.valvario.tradenet.v3.bean.HtmlBean
import com.valvario.tradenet.v3.bean.MyCard
import com.daldeno.devbox.core.ext.toast
import app.toolbar.FancyToolbar
import app.core.PrefsStore

class SignUpActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sign_up

    /**
     * Built once per activity with the left icon cleared, so this screen's toolbar has no back
     * button.
     */
    private val toolbarSettings = FancyToolbar.ToolbarConfig().apply {
        clearLeftIcon = true
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        return toolbarSettings
    }

    companion object {
        const val defaultFlag = 0
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // 邀请码是否有传入
        val invitationCode = PrefsStore.getString("key_invitation_code", "")
        // The field is overwritten only when the stored code is non-empty; the key's default is an
        // empty string.
        if (invitationCode.isNotEmpty()) {
            // 如果有 TextView 显示邀请码
            val et_sign_up_code = findViewById<EditText>(R.id.et_sign_up_code)
            et_sign_up_code.setText(invitationCode)
        }
        // Called with empty fields and isUsePortrait false, so a failed token login is ignored and
        // the user stays on the form.
        checkAccount("", "", "", App.deviceId, false)
        // Each tap reads the fields as typed, with no check for blank values, and calls signUp.
        findViewById<Button>(R.id.bt_sign_up).setOnClickListener{
            val first_name =  findViewById<EditText>(R.id.et_sign_up_name).text.toString()
            val email = findViewById<EditText>(R.id.et_sign_up_email).text.toString()
            val invitation_code = findViewById<EditText>(R.id.et_sign_up_code).text.toString()
            val fcmMarkToken = App.deviceId
            signUp(email, first_name, invitation_code, fcmMarkToken)
        }

        val privacyContent = getString(R.string.sign_up_privacy_content)
        val privacySensitives =
            arrayOf("DoveCard\u2019s User Agreement", "Privacy Policy", "Anti Spam Policy")
        // A failure to load the links only shows a toast through showError.
        ApiClient.wrap(
            ApiClients
                .createService(CardApi::class.java)
                .getStaticHtml()
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        ).subscribe({ urls ->
            showPrivacyLinks(privacyContent, privacySensitives, urls)
        }) { error ->
            showError(error)
        }

        logEvent("signup_start")
    }

    /**
     * Logs in with the device token; the login response is mapped into a MyCard by
     * ActionDispatcher.SIGN_UP_RESPONSE, and a success goes to onAccountChecked.
     */
    fun checkAccount(
        name: String,
        email: String,
        path: String,
        fcmMarkToken: String,
        isUsePortrait: Boolean
    ) {
        ApiClients.createService(LoginApi::class.java)
            .loginWithToken(fcmMarkToken)
            .flatMap { ActionDispatcher.SIGN_UP_RESPONSE.apply(it) as Observable<MyCard> }
            .compose(io())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .compose(rxDialog(supportFragmentManager))
            .subscribe({ response ->
                onAccountChecked(response)
            }) {
                // A login failure falls back to registering with the same arguments only when
                // isUsePortrait is true; otherwise the error is dropped with no message.
                if (isUsePortrait) {
                    signUp(name, email, path, fcmMarkToken)
                }
            }

    }

    /**
     * Registers a new account; success goes to onSignUpSuccess, and any failure ends in a toast.
     */
    fun signUp(name: String, email: String, portrait: String, fcmMarkToken: String) {
        ApiClient.wrap(
            ApiClients.createService(LoginApi::class.java)
                .register(
                    name,
                    email,
                    fcmMarkToken,
                    portrait
                )
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .compose(rxDialog(supportFragmentManager))
        ).subscribe({ result -> onSignUpSuccess(name, email, result) }) { error ->
            showError(error)
        }
    }

    fun showPrivacyLinks(content: String, keywords: Array<String>, urls: HtmlBean.DataBean) =
        TaskDispatcher(content, keywords, this).accept(urls)

    /**
     * Falls back to a fixed text when the throwable carries no message.
     */
    fun showError(error: Throwable) = toast(error.message ?: "No Internet Connection")

    /** This device already has an account, now signed in: on to MainActivity. */
    fun onAccountChecked(card: MyCard) {
        // finish removes this screen, so pressing back in MainActivity does not return to sign-up.
        startActivity<MainActivity>()
        finish()
    }

    /** Saves the new card and opens MainActivity (TaskDispatcher kind 8). */
    fun onSignUpSuccess(email: String, firstName: String, card: MyCard) =
        TaskDispatcher(email, firstName, this).accept(card)
}
