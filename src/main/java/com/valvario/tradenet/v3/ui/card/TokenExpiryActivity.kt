/*
 * Shows the current card's email, disconnects DoveChat during setup, and attaches d_2 to the
 * log-in button.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dovecard.app.R
import com.luck.picture.lib.d_2
import com.valvario.tradenet.v3.chat.DoveChat
import com.daldeno.devbox.core.base.BaseActivity
import app.core.UserSession
import app.toolbar.FancyToolbar

class TokenExpiryActivity : BaseActivity() {

    /**
     * Built once per activity with the left icon cleared, and the same config is returned on every
     * getToolbarConfig call.
     */
    private val toolbarConfig = FancyToolbar.ToolbarConfig().apply {
        clearLeftIcon = true
    }

    override fun getLayoutId() = R.layout.activity_expiry

    override fun getToolbarConfig() = toolbarConfig

    override fun onSetupActivity(savedState: Bundle?) {
        // Shows empty text when there is no current card or it has no email.
        findViewById<TextView>(R.id.tv_expiry_email).text = UserSession.currentCard?.email ?: ""

        DoveChat.disconnect()

        findViewById<Button>(R.id.bt_expiry_log_in).setOnClickListener(d_2(this))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
