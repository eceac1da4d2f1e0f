package com.valvario.tradenet.v3.ui

import android.os.Bundle
import android.widget.TextView
import app.callback.ApiClient
import app.core.AppState
import app.core.UserSession
import app.net.ApiClients
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.toast
import com.dovecard.app.R
import org.jetbrains.anko.startActivity
import vc.LoginApi

/**
 * The step after SignUpNewActivity: registers the phone number under the first name given there
 * (the "params" Bundle) and goes on to the intro, as a new account does after log-in.
 */
class UserNewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_user_new

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        val params = intent.getBundleExtra("params") ?: Bundle()
        val firstName = params.getString("firstName", "")
        findViewById<TextView>(R.id.userNewText).text = getString(R.string.user_new_text, firstName)

        ApiClient.wrap(ApiClients.createService(LoginApi::class.java)
                .registerByPhone(params.getString("countryCodeKey", ""), params.getString("phone", ""), firstName))
                .compose(io())
                .subscribe({ card ->
                    UserSession.saveCard(card)
                    AppState.markSessionReady()
                    startActivity<AppIntroActivity>()
                    finish()
                }) { error ->
                    toast(error.message ?: "No Internet Connection")
                    finish()
                }
    }
}
