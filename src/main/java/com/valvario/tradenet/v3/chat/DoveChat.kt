package com.valvario.tradenet.v3.chat

import api.TradeNetApi
import com.valvario.tradenet.v3.chat.event.ChatMessageEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.net.chat.SocketCommand
import com.valvario.tradenet.v3.net.chat.SocketMessage
import com.valvario.tradenet.v3.net.chat.SocketMessage.BatchMessage
import com.valvario.tradenet.v3.net.chat.SocketMessage.RawMessage
import com.valvario.tradenet.v3.net.chat.SocketMessage.RelationNotify
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.room.DChatDatabase
import com.valvario.tradenet.v3.room.messageDao
import com.daldeno.devbox.core.ext.io
import kotlinx.coroutines.rx2.awaitFirstOrNull
import org.json.JSONObject
import service.create

object DoveChat {
    var unreadCount = 0
    suspend fun onCommandMessage(command: String, message: String) {
        when {
            command == SocketCommand.MSG_C2C_TRANSMIT.value || command == SocketCommand.MSG_C2G_TRANSMIT.value -> {
                val socketMessage = SocketMessage.parseJson(message, RawMessage::class.java) ?: return
                val rawMessage = socketMessage.getBody<RawMessage>()
                val chatMessage = rawMessage.newReceivedMessage()
                val messageDao = messageDao
                messageDao.saveMessageWithRoom(chatMessage)
                unreadCount++
                ChatMessageEvent(unreadCount).postStickyEvent()
                if (command == SocketCommand.MSG_C2C_TRANSMIT.value) {
                    sendCommand(
                        SocketCommand.MSG_C2C_TRANSMIT_RESPONSE,
                        JSONObject(
                            mapOf(
                                "originalSeqId" to socketMessage.header.seqId,
                                "originalSenderId" to socketMessage.header.senderId,
                                "originalMsgId" to rawMessage.msgId,
                                "status" to 1
                            )
                        ),
                        null
                    )
                } else {
                    sendCommand(
                        SocketCommand.MSG_C2G_TRANSMIT_RESPONSE,
                        JSONObject(
                            mapOf(
                                "originalSeqId" to socketMessage.header.seqId,
                                "originalSenderId" to socketMessage.header.senderId,
                                "roomId" to rawMessage.roomId,
                                "msgId" to rawMessage.msgId,
                                "status" to 1
                            )
                        ),
                        null
                    )
                }
            }
            command == SocketCommand.MSG_BATCH_MSG.value -> {
                val socketMessage = SocketMessage.parseJson(message, BatchMessage::class.java) ?: return
                val originalBatchId = socketMessage.getBody<BatchMessage>().batchId
                val c2cMsgs = socketMessage.getBody<BatchMessage>().msgList.c2cMsgs

                val c2gMsgs = socketMessage.getBody<BatchMessage>().msgList.c2gMsgs
                val relations = socketMessage.getBody<BatchMessage>().msgList.relations
                val infoChanges = socketMessage.getBody<BatchMessage>().msgList.infoChanges

                if (!c2cMsgs.isNullOrEmpty()) {
                    messageDao.saveMessagesWithRoom(c2cMsgs.map {
                        it.getBody<RawMessage>().newReceivedMessage(it.header.timeStamp)
                    })
                    unreadCount += c2cMsgs.distinctBy { it.getBody<RawMessage>().roomId }.size
                    ChatMessageEvent(unreadCount).postStickyEvent()
                }

                if (!c2gMsgs.isNullOrEmpty()) {
                    messageDao.saveMessagesWithRoom(c2gMsgs.map {
                        it.getBody<RawMessage>().newReceivedMessage(it.header.timeStamp)
                    })
                    unreadCount += c2gMsgs.distinctBy { it.getBody<RawMessage>().roomId }.size
                    ChatMessageEvent(unreadCount).postStickyEvent()
                }

                if (!relations.isNullOrEmpty()) {
                    handleFriendChange(relations, true)
                }

                if (!infoChanges.isNullOrEmpty()) {
                    infoChanges.forEach {
                        val friendId = it.getBody<Map<String, Any>>()["friendId"]?.toString() ?: return@forEach
                        try {
                            val card = create<TradeNetApi>()
                                .getCardDetail(friendId)
                                .compose(ErrorTransformer())
                                .compose(io())
                                .awaitFirstOrNull() ?: return@forEach
                            DChatDatabase.withTransaction {
                                card.updateCard()
                            }
                        } catch (e: Exception) {
                            // a card that fails to load or save is skipped
                        }
                    }
                }
                // 回执批量消息ack
                sendCommand(
                    SocketCommand.MSG_BATCH_MSG_RESPONSE,
                    JSONObject(mapOf(
                        "originalBatchId" to originalBatchId,
                    )),
                    null
                )
            }
            command == SocketCommand.MSG_FRIEND_RELATIONSHIP_CHANGED.value -> {
                val socketMessage =
                    SocketMessage.parseJson(message, RelationNotify::class.java) ?: return
                handleFriendChange(arrayListOf(socketMessage), false)
            }
            command == SocketCommand.MSG_FRIEND_INFO_CHANGED_REPORT.value -> {
                val socketMessage =
                    SocketMessage.parseJson(message, Map::class.java, String::class.java, Any::class.java) ?: return
                val friendId = socketMessage.getBody<Map<String, Any>>()["friendId"]?.toString() ?: return
                try {
                    create<TradeNetApi>()
                        .getCardDetail(friendId)
                        .compose(ErrorTransformer())
                        .compose(io())
                        .awaitFirstOrNull()?.also {
                            DChatDatabase.withTransaction {
                                it.updateCard()
                            }
                        }
                } catch (e: Exception) {
                    // the response is sent even when the card update fails
                }
                sendCommand(
                    SocketCommand.MSG_FRIEND_RELATIONSHIP_CHANGED_RESPONSE,
                    JSONObject(mapOf(
                        "originalSeqId" to socketMessage.header.seqId,
                        "status" to 0L,
                    )),
                    null
                )
            }
        }
    }
}
