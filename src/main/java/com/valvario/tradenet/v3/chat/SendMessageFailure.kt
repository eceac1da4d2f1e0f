/*
 * Error callback tied to one message's local id; it passes that id to DoveChat.onMessageFailed.
 */
package com.valvario.tradenet.v3.chat

class SendMessageFailure(private val localId: Long) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        DoveChat.onMessageFailed(localId)
    }
}
