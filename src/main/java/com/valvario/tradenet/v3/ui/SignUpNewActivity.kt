/*
 * Second sign-up step: takes a country code, its key and a phone number from the launching Intent,
 * shows the number and asks for a first name. The confirm button is enabled only while the name
 * field holds non-blank text. On tap it passes all four values to UserNewActivity in a Bundle
 * under "params" and then finishes. The same privacy links as in SignUpActivity are loaded into
 * the agreement text.
 */
package com.valvario.tradenet.v3.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import vc.CardApi
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import app.net.ApiClients
import util.bindUntilEvent
import app.callback.ApiClient
import app.support2.TaskDispatcher
import com.valvario.tradenet.v3.bean.HtmlBean
import com.daldeno.devbox.core.ext.toast
import app.toolbar.FancyToolbar

class SignUpNewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sign_up_new

    /**
     * Initialised during construction from BaseActivity's default config with a transparent
     * background, then returned on every call.
     */
    private val toolbarSettings: FancyToolbar.ToolbarConfig = super.getToolbarConfig().apply {
        transparent = true
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig = toolbarSettings

    companion object {
        const val defaultFlag = 0
    }

    /**
     * Filled from the Intent in onSetupActivity; the empty defaults never survive setup, because a
     * missing extra throws IllegalArgumentException.
     */
    var countryCode: String = ""
    var countryCodeKey: String = ""
    var phoneNumber: String = ""

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // 获取 Intent 的 Extras
        countryCode = intent?.getStringExtra("countryCode") ?: throw IllegalArgumentException(
            "No arguments for countryCode"
        )
        countryCodeKey = intent?.getStringExtra("countryCodeKey") ?: throw IllegalArgumentException(
            "No arguments for countryCode"
        )
        phoneNumber = intent?.getStringExtra("phone") ?: throw IllegalArgumentException(
            "No arguments for phone"
        )

        // Shows the country code and the number joined by a single space.
        findViewById<TextView>(R.id.signPhoneText).text = countryCode + " " + phoneNumber


        // The first name is read at tap time; finish removes this step, so pressing back in
        // UserNewActivity skips it.
        findViewById<Button>(R.id.signConfirmBtn).setOnClickListener {

            val showUserNewActivity = Intent(this@SignUpNewActivity, UserNewActivity::class.java)
            showUserNewActivity.let {
                var params: Bundle = Bundle()
                params.apply {
                    putString("countryCode", countryCode)
                    putString("countryCodeKey", countryCodeKey)
                    putString("phone", phoneNumber)
                    putString("firstName", findViewById<EditText>(R.id.signFirstName).text.toString())
                }
                it.putExtra("params", params);
            }
            startActivity(showUserNewActivity)
            finish()

        }

        findViewById<EditText>(R.id.signFirstName).let { editText ->

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    val signConfirmBtn =  findViewById<Button>(R.id.signConfirmBtn)
                     // Disables on null or blank text only if the button is still enabled, and
                     // enables on non-blank text only if it is disabled. So signup_firstname is
                     // logged once per switch from disabled to enabled, not once per keystroke:
                     // typing two letters logs once, while clearing the field and typing again
                     // logs a second time.
                     if (s.isNullOrBlank() &&  signConfirmBtn.isEnabled) {
                         signConfirmBtn.isEnabled = false
                     } else if (s != null) {
                         if (s.isNotBlank() && signConfirmBtn.isEnabled != true) {
                             logEvent("signup_firstname")
                             signConfirmBtn.isEnabled = true
                         }
                     }
                }
            })
        }

        val privacyContent = getString(R.string.sign_up_privacy_content)
        val privacySensitives = arrayOf("DoveCard\u2019s User Agreement", "Privacy Policy", "Anti Spam Policy")

        // A failure to load the links only shows a toast.
        ApiClient.wrap(
            ApiClients.createService(CardApi::class.java)
                .getStaticHtml()
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        ).subscribe({ urls ->
            showPrivacyLinks(privacyContent, privacySensitives, urls)
        }) { error ->
            showError(error)
        }
    }

    fun showPrivacyLinks(content: String, keywords: Array<String>, urls: HtmlBean.DataBean) =
        TaskDispatcher(content, keywords, this).accept(urls)

    /**
     * Falls back to a fixed text when the throwable carries no message.
     */
    fun showError(error: Throwable) = toast(error.message ?: "No Internet Connection")
}
