/*
 * Hosts ChatHomeFragment in the container and logs a "chat_view" event. Both the toolbar's left
 * click and the back key start MainActivity with "navi" set to 0 when it is not already open, so
 * MainActivity is there once this screen closes.
 */
package com.valvario.tradenet.v3.ui.chat

import android.os.Bundle
import nearby.ChatHomeFragment
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.MainActivity
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.util.Fragments
import core.ActivityStack
import app.intents.IntentBuilder

class ChatListActivity : BaseActivity() {

    override fun getToolbarConfig() = super.getToolbarConfig().apply {
        leftMode = 1
        onLeftClick = {
            if (!ActivityStack.isActivityOpened(MainActivity::class.java)) {
                IntentBuilder.startActivity(this@ChatListActivity, MainActivity::class.java, arrayOf("navi" to 0))
            }
            finish()
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = "Chat"
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            Fragments.checkout(this, ChatHomeFragment()).into(R.id.container)
        }
        registerBackKey {
            if (!ActivityStack.isActivityOpened(MainActivity::class.java)) {
                IntentBuilder.startActivity(this, MainActivity::class.java, arrayOf("navi" to 0))
            }
            false
        }
        logEvent("chat_view")
    }

    override fun getLayoutId() = R.layout.activity_chat_list
}
