package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.messageDao

suspend fun saveAndSendMessages(ms: List<ChatMessage>) {

    // All rows are stored before any send starts, so they exist locally even if a send throws.
    messageDao.insert(ms)
    ms.forEach {
        try {
            when (it.type) {
                2 -> {
                    DoveChat.sendImageMessage(it)
                }
                3 -> {
                    DoveChat.sendAudioMessage(it)
                }
                4 -> {
                    DoveChat.sendVideoMessage(it)
                }
                5 -> {
                    DoveChat.sendFileMessage(it)
                }
                else -> DoveChat.sendMessage(it)
            }
        } catch (ex: Exception) {
            // A throwing send fails its stored message (and leaves the pool); the loop moves on to
            // the next message.
            DoveChat.onMessageFailed(it.localId)
        }
    }
}
