/*
 * Success callback for one sent message: it removes the message's local id from
 * DoveChat.messagePool and ignores the response content.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.net.chat.SocketMessage

class SendMessageSuccess(private val localId: Long) : (SocketMessage.MessageResponse) -> Unit {
    override fun invoke(it: SocketMessage.MessageResponse) {
        DoveChat.messagePool.remove(localId)
        //消息发送成功
    }
}
