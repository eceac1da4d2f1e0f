/*
 * Lets the user enter a verification code sent to the email in the key_email extra. Setup requests
 * a code at once through CardApi with a progress dialog; success goes to FillInCodeResultCallback
 * index 0 and failure to index 1. The code field shows a clear icon while it has text and enables
 * submit at the same time. Tapping that icon empties the field. onResume may re-enable the
 * get-code button as a resend button while codeSent is false.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import vc.CardApi
import util.bindLifecycle
import util.bindUntilEvent
import app.card.callbacks.FillInCodeClickListener
import app.card.callbacks.FillInCodeResultCallback
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import kotlinx.android.synthetic.main.activity_fill_in_code.*
import app.net.ApiClients
import app.toolbar.FancyToolbar

class FillInCodeActivity : BaseActivity() {

    /**
     * Read in onResume; while false, resuming can turn the get-code button into a resend button.
     */
    var codeSent = false
    private val layoutId: Int = R.layout.activity_fill_in_code

    override fun getLayoutId(): Int = layoutId

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val config = super.getToolbarConfig()
        config.selected = true
        return config
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        intent.getBooleanExtra("key_verified_on_other_devices", false)
        // The !! makes key_email required: launching without it throws here.
        val email = intent.getStringExtra("key_email")!!

        bt_fill_code_get_code.setOnClickListener(FillInCodeClickListener(this, email, 0))
        // A code is requested as soon as the screen is set up, not only when the button is
        // pressed.
        sendVerifyCode(email)

        bt_fill_code_submit.setOnClickListener(FillInCodeClickListener(this, email, 1))

        et_fill_code?.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // The icon is added only when the end slot is empty, so repeated edits do not
                    // recreate it.
                    if (et_fill_code.compoundDrawables[2] == null) {
                        val drawable = resources.getDrawable(R.drawable.clearedittext, null)
                        et_fill_code.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    }
                    bt_fill_code_submit.isEnabled = true
                } else {
                    // Removing the drawables also turns off tap-to-clear, because onTouch returns
                    // false when there is no end drawable.
                    et_fill_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    bt_fill_code_submit.isEnabled = false
                }
            }

        })

        et_fill_code?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Index 2 of compoundDrawables is the right-hand drawable.
                val drawable = et_fill_code.compoundDrawables[2] ?: return false

                return when (event!!.action) {
                    MotionEvent.ACTION_UP ->
                        if (event.x > (et_fill_code.width - et_fill_code.paddingRight * 2 - drawable.intrinsicWidth)) {
                            et_fill_code.setText("")
                            true
                        } else {
                            false
                        }
                    else -> false
                }
            }

        })
    }

    fun sendVerifyCode(email: String) {
        // The request runs through io(), shows a dialog via supportFragmentManager and is bound
        // until ON_DESTROY, so both callbacks receive this activity.
        ApiClients.createService(CardApi::class.java)
            .sendVerificationCode(email)
            .compose(io())
            .compose(rxDialog(supportFragmentManager))
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(FillInCodeResultCallback(this, 0), FillInCodeResultCallback(this, 1))
    }

    override fun onResume() {
        super.onResume()
        if (!codeSent) {
            // findViewById returns null when no view with this id exists in the layout, and then
            // nothing changes.
            val codeBtn = findViewById<TextView>(R.id.loginSendBtn)
            if (codeBtn != null && !codeBtn.isEnabled) {
                bt_fill_code_get_code.isEnabled = true
                bt_fill_code_get_code.text = getString(R.string.reSend_code)
            }
        }
    }
}
