/*
 * Wraps conversation clearing as a no-argument function that runs it in a coroutine on
 * App.appScope through launchCatching.
 */
package com.valvario.tradenet.v3.ui.newchat

import com.valvario.tradenet.v3.App
import com.daldeno.devbox.core.ext.launchCatching

class ClearConversationAction(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        App.appScope.launchCatching {
            ClearConversation(activity).clear()
        }
    }
}
