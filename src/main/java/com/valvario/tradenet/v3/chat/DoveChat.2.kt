package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.toGsonModel
import com.valvario.tradenet.v3.net.chat.Callback
import com.valvario.tradenet.v3.net.chat.SocketMessage
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.MessageState
import com.valvario.tradenet.v3.room.messageDao
import com.daldeno.devbox.core.ext.launchCatching

/**
 * The stored seqId is always originalSeqId. The seqId argument is used only as the timestamp when
 * it is positive; otherwise DoveChat.fixTimestamp is used.
 */
fun SocketMessage.RawMessage.newReceivedMessage(seqId: Long = 0): ChatMessage {
  // For type 1, msgContent holds plain text. For every other type, it holds JSON that is parsed
  // into Content.
  val content = if (msgType == 1) {
    ChatMessage.Content(msgContent)
  } else {
    msgContent.toGsonModel(ChatMessage.Content::class.java)
  }
  // A null or empty roomId falls back to the sender id.
  return ChatMessage(
    seqId = originalSeqId,
    msgId = msgId,
    roomId = roomId?.takeIf { it.isNotEmpty() } ?: originalSenderId.toString(),
    senderId = originalSenderId,
    timestamp = if (seqId > 0) seqId else DoveChat.fixTimestamp,
    type = msgType,
    rawContent = msgContent,
    state = 1,
    msg = content.msg,
    audioLength = content.audioLength,
    fileName = content.fileName,
    fileUrl = content.fileUrl,
    fileSize = content.fileSize,
    imageSize = content.imageSize,
    localPath = content.thumbPath,
  )
}

/**
 * 重发消息
 */
fun ChatMessage.resend(callback: Callback? = null) {
  // If the launch fails, the messagePool entry added below is removed again. The state is reset to
  // 0 with a fresh timestamp before resending.
  App.defaultScope.launchCatching(
    doOnError = { DoveChat.messagePool.remove(localId) },
    execute = {
      messageDao.updateMessageState(MessageState(localId, msgId, DoveChat.fixTimestamp, 0))
      DoveChat.messagePool[localId] = this@resend
      when (type) {
        // Types 2 to 5 go through their own send paths. Any other type is sent as a plain message.
        2 -> DoveChat.sendImageMessage(this@resend, callback)
        3 -> DoveChat.sendAudioMessage(this@resend, callback)
        4 -> DoveChat.sendVideoMessage(this@resend, callback)
        5 -> DoveChat.sendFileMessage(this@resend, callback)
        else -> DoveChat.sendMessage(this@resend, callback)
      }
    }
  )
}

/**
 * 发送消息
 */
fun ChatMessage.send(callback: Callback? = null) {
  // The row is inserted before the send starts, and the pool entry is removed on failure.
  App.defaultScope.launchCatching(
    doOnError = { DoveChat.messagePool.remove(localId) },
    execute = {
      arrayListOf(this@send).let { messageDao.insert(it) }
      DoveChat.messagePool[localId] = this@send
      when (type) {
        2 -> DoveChat.sendImageMessage(this@send, callback)
        3 -> DoveChat.sendAudioMessage(this@send, callback)
        4 -> DoveChat.sendVideoMessage(this@send, callback)
        5 -> DoveChat.sendFileMessage(this@send, callback)
        else -> DoveChat.sendMessage(this@send, callback)
      }
    }
  )
}
