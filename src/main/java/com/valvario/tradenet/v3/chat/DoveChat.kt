/*
 * Runs the app's chat messaging over a single WebSocket client. It opens and closes the socket and
 * handles server command frames by saving received messages, sending acknowledgements and
 * refreshing the verified-card contact list. Outgoing messages enter through send or resend, which
 * write the row and register it in messagePool. Media types are uploaded over HTTP first, the row
 * is updated with the server's file reference, and every type then leaves through sendMessage as a
 * C2C initiate frame. Results return through DefaultMessageCallback or onMessageFailed, which
 * update the stored state and drop the pool entry.
 */
package com.valvario.tradenet.v3.chat

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.net.ApiClients
import app.net.ServerSetting
import app.net.FileUploader
import util.bindLifecycle
import app.callback.ApiClient
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.ChatLocalFileBean
import com.valvario.tradenet.v3.chat.event.ChatMessageEvent
import com.valvario.tradenet.v3.chat.event.NetWorkConnectEvent
import com.valvario.tradenet.v3.chat.model.VideoInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.MessageSendFailEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.google.gson.reflect.TypeToken
import com.valvario.tradenet.v3.ext.toJson
import com.valvario.tradenet.v3.net.chat.Callback
import com.valvario.tradenet.v3.net.chat.ConnectListener
import com.valvario.tradenet.v3.net.chat.Socket
import com.valvario.tradenet.v3.net.chat.SocketCommand
import com.valvario.tradenet.v3.net.chat.SocketMessage
import com.valvario.tradenet.v3.net.chat.WebSocketClient
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.room.telvaViaDao
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.entity.RoomEnableState
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.queryFileInfo
import core.CrashHandler
import app.core.PrefsStore
import app.core.UserSession
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Response
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject
import vc.CardApi
import com.valvario.tradenet.v3.net.chat.SocketMessage.BatchMessage
import com.valvario.tradenet.v3.net.chat.SocketMessage.RawMessage
import com.valvario.tradenet.v3.net.chat.SocketMessage.RelationNotify
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.room.DChatDatabase
import kotlinx.coroutines.rx2.awaitFirstOrNull
import com.valvario.tradenet.v3.ext.toGsonModel
import com.valvario.tradenet.v3.room.entity.MessageState

/**
 * Builds a stored message from a received payload. Type 1 carries plain text in msgContent; any
 * other type is parsed as JSON into Content, or becomes an empty Content when parsing gives null.
 * targetId is the room id when non-empty, otherwise the sender id, so one-to-one messages are
 * filed under the sender. Time is seqId when positive (batch handling passes the header
 * timestamp); otherwise it is the corrected clock. Status is always 1.
 */
fun SocketMessage.RawMessage.newReceivedMessage(seqId: Long = 0): ChatMessage {
  val content = if (msgType == 1) {
    ChatMessage.Content(msgContent)
  } else {
    msgContent.toGsonModel(ChatMessage.Content::class.java) ?: ChatMessage.Content()
  }
  return ChatMessage(
    localId = originalSeqId,
    msgId = msgId,
    targetId = roomId?.takeIf { it.isNotEmpty() } ?: originalSenderId.toString(),
    senderId = originalSenderId,
    time = if (seqId > 0) seqId else DoveChat.fixTimestamp,
    type = msgType,
    jsonData = msgContent,
    status = 1,
    msg = content.msg,
    audioLength = content.audioLength,
    fileName = content.fileName,
    fileUrl = content.fileUrl,
    fileSize = content.fileSize,
    imageSize = content.imageSize,
    thumbPath = content.thumbPath,
  )
}

/**
 * 重发消息
 */
fun ChatMessage.resend(callback: Callback? = null) {
  // If the launch fails, the message fails again (and its messagePool entry added below is
  // removed). The state is reset to 0 with a fresh timestamp before resending.
  App.defaultScope.launchCatching(
    onError = { DoveChat.onMessageFailed(localId) },
    block = {
      messageDao.updateMessageState(MessageState(localId, msgId, DoveChat.fixTimestamp, 0))
      DoveChat.messagePool[localId] = this@resend
      when (type) {
        // Types 2 to 5 upload their file and then call sendMessage themselves; every other type
        // goes straight to the socket.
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
  // The row is inserted before the send starts; on failure it is marked failed and the pool entry
  // is removed.
  App.defaultScope.launchCatching(
    onError = { DoveChat.onMessageFailed(localId) },
    block = {
      arrayListOf(this@send).let { messageDao.insert(it) }
      DoveChat.messagePool[localId] = this@send
      when (type) {
        // Same dispatch as resend. It runs after the insert, so the upload callbacks can update an
        // existing row.
        2 -> DoveChat.sendImageMessage(this@send, callback)
        3 -> DoveChat.sendAudioMessage(this@send, callback)
        4 -> DoveChat.sendVideoMessage(this@send, callback)
        5 -> DoveChat.sendFileMessage(this@send, callback)
        else -> DoveChat.sendMessage(this@send, callback)
      }
    }
  )
}

/**
 * Acts as both the socket's connect listener and its frame listener; connect registers it with the
 * client. The lint suppression covers the Rx subscriptions whose Disposables are not kept.
 */
@SuppressLint("CheckResult")
object DoveChat : ConnectListener, WebSocketClient.MessageListener {

    private const val TAG = "DoveChat"

    var currentRoomId: String? = null

    /**
     * Holds outgoing messages by localId from send or resend until a result, failure or error
     * removes them. disconnect checks it to decide whether to wait before closing.
     */
    internal val messagePool: ConcurrentHashMap<Long, ChatMessage> = ConcurrentHashMap()

    /**
     * Milliseconds added to the device clock by fixTimestamp.
     */
    private var timeFix = 0L

    /**
     * One client serves the whole process; the URL goes through ServerSetting.serverUrl and is
     * then parsed, and toHttpUrl throws if the result is not a valid http(s) URL.
     */
    private val client = WebSocketClient(
        ServerSetting.serverUrl("https://ws.example/websocket").toHttpUrl()
    )

    /**
     * Flag updated from the listener callbacks: true in onConnect, false on disconnect or connect
     * error. state instead asks the client directly.
     */
    @JvmStatic
    var connected = false

    /**
     * Running unread total, published as a sticky event. Incoming frames add to it and
     * updateUnread replaces it.
     */
    var unreadCount = 0

    /**
     * Last id issued by generateId, in the scaled form time*1000 + counter.
     */
    private val timestamp = AtomicLong(0L)

    @JvmStatic
    var localNetworkState = true
        set(value) {
            // The field is assigned before the event and onNetworkState run, so connect and
            // sendMessage see the new value.
            field = value
            postEvent(NetWorkConnectEvent(value))
            onNetworkState(value)
        }

    /**
     * Time of the latest connect or disconnect request. A delayed disconnect compares it to its
     * own time so that any newer request cancels it.
     */
    private var connectState: Long = 0L

    @JvmStatic
    val state: Socket.State
        get() = client.socketState()

    /**
     * Used for local message times, state resets and system messages.
     */
    val fixTimestamp: Long
        get() = System.currentTimeMillis() + timeFix

    // Millisecond time scaled by 1000, plus a counter for ids created within the same millisecond.
    @Synchronized
    fun generateId() = System.currentTimeMillis().let { time ->
        if (timestamp.get() / 1000 != time) {
            (time * 1000).also { timestamp.set(it) }
        } else {
            // Example: two calls at millisecond 5 give 5000 and then 5001; the first call at
            // millisecond 6 resets to 6000.
            timestamp.addAndGet(1L)
        }
    }

    /**
     * Sends version "1" and the stored authorization token right after the socket opens. The reply
     * callback does nothing; contact refresh happens when a MSG_CHECK_TOKEN command frame reaches
     * onCommandMessage.
     */
    private fun checkToken() {
        val sendMsg = JSONObject(
            mapOf(
                "version" to "1",
                "token" to PrefsStore.getString("key_authorization", "")
            )
        )

        sendCommand(SocketCommand.MSG_CHECK_TOKEN, sendMsg, object : MessageCallback<Any>() {
            override fun handleResult(result: SocketMessage<Any>) {
            }
        })
    }

    /**
     * Every command gets a fresh generateId sequence id. Chat messages instead use their localId,
     * so replies can be matched to stored rows.
     */
    fun sendCommand(command: SocketCommand, body: JSONObject, callback: Callback?) {
        client.sendMessage(generateId(), command, body.toString(), callback)
    }

    /**
     * Fetches the verified card list and syncs the local table and cache. renew empties the cache
     * first, so a non-empty result always counts as changed. With an owner, the request is bound
     * to its lifecycle. Results and errors are handled on the single-thread scheduler, and the
     * returned Disposable lets callers cancel.
     */
    fun checkVerifiedBizCards(
        renew: Boolean = false,
        owner: LifecycleOwner? = null,
        listener: ((Boolean) -> Unit)? = null
    ): Disposable {
        if (renew) {
            connectedTelvaViaUsers.clear()
        }

        val observable = if (owner == null) {
            ApiClients.createService(CardApi::class.java).getVerifiedCollectList()
        } else {
            ApiClients.createService(CardApi::class.java).getVerifiedCollectList().bindLifecycle(owner)
        }
        return ApiClient.request(observable)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.single())
            .subscribe(
                { onVerifiedBizCardsResult(listener, it) },
                { onVerifiedBizCardsError(listener, it) }
            )
    }

    @JvmStatic
    fun onVerifiedBizCardsResult(callback: ((Boolean) -> Unit)?, list: List<TelvaViaTable>) {
        // No change is assumed when the cache has the same size and contains every fetched entry.
        // Example: cache of three cards and the same three fetched gives false with no database
        // write. An empty list always falls through so stored data gets cleared.
        if (list.isNotEmpty() && connectedTelvaViaUsers.size == list.size &&
            connectedTelvaViaUsers.containsAll(list)) {
            callback?.invoke(false)
            return
        }

        // The database work runs in appScope. The listener gets true only after the table and
        // cache have been replaced.
        launchCatching(App.appScope) {
            if (list.isEmpty()) {
                connectedTelvaViaUsers.clear()
                telvaViaDao.clear()
            } else {
                // The table is replaced before the in-memory cache, so the cache never lists cards
                // the table lacks.
                telvaViaDao.clearAndSave(list)
                connectedTelvaViaUsers.clear()
                connectedTelvaViaUsers += list
            }

            callback?.invoke(true)
        }
    }

    @JvmStatic
    fun onVerifiedBizCardsError(callback: ((Boolean) -> Unit)?, throwable: Throwable?) {
        // Errors go to Crashlytics only once the app is initialized; the listener gets false
        // either way.
        throwable?.let {
            if (App.initialized) { FirebaseCrashlytics.getInstance().recordException(it) }
        }
        callback?.invoke(false)
    }

    /**
     * immediate closes at once. Otherwise the close may wait for in-flight messages, as below.
     */
    fun disconnect(immediate: Boolean = false) {
        if (immediate) {
            client.disconnect()
        } else {
            val time = System.currentTimeMillis()
            connectState = time
            // In-flight messages on an open or opening socket get one second to receive their
            // results before the socket closes. The disconnect is not retried after that, even if
            // the pool is still non-empty. Any other state disconnects at once, which also stops
            // a pending reconnect timer.
            if ((state == Socket.State.CONNECTED || state == Socket.State.CONNECTING) && !messagePool.isNullOrEmpty()) {
                Log.e(TAG, "messagePool is not empty, waiting for finish.")
                launchCatching(App.defaultScope) {
                    delay(1000)
                    // A connect or disconnect after this request changes connectState, so this
                    // stale close is skipped.
                    if (connectState == time) {
                        client.disconnect()
                    }
                }
            } else {
                client.disconnect()
            }
        }
    }

    /**
     * connectState is updated before the early returns, so even a no-op connect cancels a pending
     * delayed disconnect. Nothing happens while the socket is connected or connecting, or while
     * the local network flag is off.
     */
    fun connect() {
        connectState = System.currentTimeMillis()
        if (state == Socket.State.CONNECTED || state == Socket.State.CONNECTING) return
        if (!localNetworkState) return

        client.run {
            connect(this@DoveChat)
            subscribeMessage(this@DoveChat)
            // Installs a logging crash handler only when none is set; an existing handler is kept.
            if (CrashHandler.handler == null) {
                CrashHandler.handler = {
                    val thread = it.thread
                    val throwable = it.exception

                    Log.e(TAG, "default catch crash: $thread", throwable)
                }
            }
        }
    }

    /**
     * Every frame is handled in a defaultScope coroutine; launchCatching absorbs parse or database
     * failures, and unknown commands are ignored. A branch that fails before its sendCommand sends
     * no acknowledgement.
     */
    override fun onCommandMessage(command: String, message: String) {
        launchCatching(App.defaultScope) {
            Log.e(TAG, "command: $command")

            when (command) {
                SocketCommand.MSG_CHECK_TOKEN.value -> {
                    checkVerifiedBizCards()
                }
                SocketCommand.MSG_UPDATE_RELATION.value -> {
                    // The body is a list of wrapped relation notices; an empty or missing list is
                    // skipped.
                    val msgs = App.json.fromJson<SocketMessage<List<SocketMessage<SocketMessage.RelationNotify>>>>(message,
                        object : TypeToken<SocketMessage<List<SocketMessage<SocketMessage.RelationNotify>>>>() {}.type)
                    if (!msgs.body.isNullOrEmpty()) {
                        handleFriendChange(msgs.body, true)
                    }
                }
                SocketCommand.MSG_C2C_TRANSMIT.value, SocketCommand.MSG_C2G_TRANSMIT.value -> {
                    // Unparseable frames end handling with no acknowledgement. A null body throws
                    // on the !! and is caught the same way.
                    val socketMessage = SocketMessage.parseJson<RawMessage>(message, RawMessage::class.java) ?: return@launchCatching
                    val rawMessage = socketMessage.body!!
                    val chatMessage = rawMessage.newReceivedMessage()
                    val messageDao = messageDao
                    // The message and its room are saved before the unread count changes and
                    // before the acknowledgement, so a failed save leaves the frame
                    // unacknowledged.
                    messageDao.saveMessageWithRoom(chatMessage)
                    unreadCount++
                    postStickyEvent(ChatMessageEvent(unreadCount))
                    // The C2C acknowledgement echoes the header sequence and sender ids and the
                    // message id. The group acknowledgement below adds roomId. Both report status
                    // 1.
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
                // A batch carries four optional groups, handled in order, and a single
                // acknowledgement by batchId after all of them.
                SocketCommand.MSG_BATCH_MSG.value -> {
                    val socketMessage = SocketMessage.parseJson<BatchMessage>(message, BatchMessage::class.java) ?: return@launchCatching
                    val originalBatchId = socketMessage.body!!.batchId
                    val c2cMsgs = socketMessage.body!!.msgList.c2cMsgs

                    val c2gMsgs = socketMessage.body!!.msgList.c2gMsgs
                    val relations = socketMessage.body!!.msgList.relations
                    val infoChanges = socketMessage.body!!.msgList.infoChanges

                    if (!c2cMsgs.isNullOrEmpty()) {
                        messageDao.saveMessagesWithRoom(c2cMsgs.map {
                            // Each message takes its header timestamp as its time, so stored order
                            // follows the server rather than arrival.
                            it.body!!.newReceivedMessage(it.header.timeStamp)
                        })
                        // Unread grows by distinct rooms, not messages. Example: four one-to-one
                        // messages from two rooms add 2.
                        unreadCount += c2cMsgs.distinctBy { it.body!!.roomId }.size
                        postStickyEvent(ChatMessageEvent(unreadCount))
                    }

                    if (!c2gMsgs.isNullOrEmpty()) {
                        messageDao.saveMessagesWithRoom(c2gMsgs.map {
                            it.body!!.newReceivedMessage(it.header.timeStamp)
                        })
                        unreadCount += c2gMsgs.distinctBy { it.body!!.roomId }.size
                        postStickyEvent(ChatMessageEvent(unreadCount))
                    }

                    if (!relations.isNullOrEmpty()) {
                        handleFriendChange(relations, true)
                    }

                    // Each info change fetches that card and writes it in a transaction. A missing
                    // friendId, an empty response or a thrown error skips only that entry.
                    if (!infoChanges.isNullOrEmpty()) {
                        infoChanges.forEach {
                            val friendId = it.body!!["friendId"]?.toString() ?: return@forEach
                            try {
                                val card = ApiClients.createService(CardApi::class.java)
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
                // A single live relation notice is wrapped in a list and handled with notify
                // false.
                SocketCommand.MSG_FRIEND_RELATIONSHIP_CHANGED.value -> {
                    val socketMessage =
                        SocketMessage.parseJson<RelationNotify>(message, RelationNotify::class.java) ?: return@launchCatching
                    handleFriendChange(arrayListOf(socketMessage), false)
                }
                // The body is parsed as a string-keyed map. Without friendId the handler returns
                // and no response is sent.
                SocketCommand.MSG_FRIEND_INFO_CHANGED_REPORT.value -> {
                    val socketMessage =
                        SocketMessage.parseJson<Map<String, Any>>(message, Map::class.java, String::class.java, Any::class.java) ?: return@launchCatching
                    val friendId = socketMessage.body!!["friendId"]?.toString() ?: return@launchCatching
                    try {
                        ApiClients.createService(CardApi::class.java)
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
                    // Status 0 is reported whatever the card update did.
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

    /**
     * Room rows are looked up by the originators' ids and grouped by roomId, so a notice finds its
     * room only when the room id equals the originator id. That is the id newReceivedMessage uses
     * for one-to-one messages. Notices are not acknowledged here.
     */
    private suspend fun handleFriendChange(msgs: List<SocketMessage<SocketMessage.RelationNotify>>, notify: Boolean) {
        var isDeleted = false
        val relationMap = messageDao.queryRoomByIds(msgs.map { it.body!!.originatorId.toString() })
            .groupBy { it.roomId }

        val messageList = arrayListOf<ChatMessage>()
        msgs.forEach { msg ->
            val body = msg.body!!
            when (body.type) {
                // Type 0 disables the room (enable state 0) and adds a type 6 local system message
                // with the removed-by text. Notices whose room is not found are skipped.
                0 -> {
                    val room = relationMap[body.originatorId.toString()]?.getOrNull(0)
                    if (room != null) {
                        messageDao.updateRoomEnableState(RoomEnableState(room.roomId, 0))
                        messageList += ChatMessage(
                            generateId(),
                            0L,
                            room.roomId,
                            0L,
                            fixTimestamp,
                            6,
                            "",
                            1,
                            App.context.getString(R.string.msg_you_been_deleted, room.roomName)
                        )
                    }
                }
                2 ->
                    isDeleted = true
            }
        }

        // Saves the generated system messages, even when the list is empty, and then refreshes
        // verified cards. The log line runs only for notify calls when the refresh reported a
        // change.
        messageDao.saveMessagesWithRoom(messageList)

        checkVerifiedBizCards(listener = { success ->
            if (notify && success) {
                Log.e(TAG, "relation changed, count: ${msgs.size}")
            }
        })
    }

    /**
     * The token check is the first frame sent on every new connection.
     */
    override fun onConnect() {
        connected = true
        checkToken()
    }

    /**
     * Only the flag changes; reconnecting is left to connect or to network changes.
     */
    override fun onDisconnect(isByServer: Boolean) {
        connected = false
        Log.e(TAG, "onDisconnect" + if (isByServer) ", closed by server" else "")
    }

    override fun onConnectError(throwable: Throwable) {
        connected = false
        Log.e(TAG, "onConnectError", throwable)
    }

    /**
     * Finds the room whose id equals the card's id and opens it on the main thread. When no room
     * exists, nothing opens and only a log line is written.
     */
    fun startChatRoom(context: Context, user: TelvaViaTable?) {
        if (user == null) return

        launchCatching(App.appScope) {
            val room = messageDao.queryRoomByIds(listOf(user.id.toString())).getOrNull(0)
            if (room != null) {
                withContext(Dispatchers.Main) {
                    ChatActivity.start(context, room.roomId)
                }
            } else {
                Log.e(TAG, "No chat room found, ask user for start.")
            }
        }
    }

    /**
     * Sums the positive unread counts only. Example: rooms with 2, 0 and 3 unread give 5. The
     * result replaces the running count rather than adding to it.
     */
    fun updateUnread(list: List<ChatRoom>) {
        var unread = 0
        list.forEach {
            if (it.unread > 0) {
                unread += it.unread
            }
        }

        unreadCount = unread
        postStickyEvent(ChatMessageEvent(unread))
    }

    /**
     * Deletes the stored cards in the background. The in-memory verified cache is not changed
     * here.
     */
    fun onDeleteCard(cardIds: List<String>) {
        launchCatching(App.defaultScope) {
            telvaViaDao.deleteByIds(cardIds)
        }
    }

    /**
     * fileUrl must be a readable content Uri. If its info cannot be queried, a missing listener
     * marks the message failed and a given listener only gets an error. The file is uploaded under
     * its display name, or else the Uri's last path segment. The mapped response then goes to
     * onFileMessageResponse.
     */
    fun sendFileMessage(message: ChatMessage, listener: Callback? = null) {
        val localId = message.localId
        val fileUri = Uri.parse(message.fileUrl)
        val info = fileUri.queryFileInfo(App.context.contentResolver)

        if (info == null) {
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("Send file failed, path:${message.fileUrl}is not exists or is a directory."))
            }
            return
        }

        val name = info.displayName ?: fileUri.lastPathSegment.orEmpty()
        val url = "${ApiClients.baseUrl()}cloud_folder/files".toHttpUrl()
        FileUploader(url)
            .uploadUri(fileUri, name)
            .flatMap(toFileMessageResult())
            .compose(io())
            .subscribe(
                { onFileMessageResponse(message, url, listener, localId, it) },
                { onFileMessageError(listener, localId, it) }
            )
    }

    /**
     * Same flow, with the current card's id as the uid field. If there is no current card, the !!
     * throws; when called from send or resend, their launchCatching marks the message failed.
     */
    fun sendImageMessage(message: ChatMessage, listener: Callback? = null) {
        val localId = message.localId
        val imagePath = Uri.parse(message.fileUrl)
        val info = imagePath.queryFileInfo(App.context.contentResolver)

        if (info == null) {
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("Send message failed, path:${message.fileUrl}is not exists or is a directory."))
            }
            return
        }

        val imageName = info.displayName ?: imagePath.lastPathSegment.orEmpty()
        val userId = UserSession.currentCard!!.id
        val url = "${ApiClients.baseUrl()}chat/image".toHttpUrl()
        FileUploader(url)
            .apply { addFields("uid" to userId.toString()) }
            .uploadUri(imagePath, imageName)
            .flatMap(toImageMessageResult())
            .compose(io())
            .subscribe(
                { onImageMessageResponse(message, listener, localId, it) },
                { onImageMessageError(listener, localId, it) }
            )
    }

    /**
     * Same flow as images, but the uid field is UserSession.userId rather than the card id.
     */
    fun sendVideoMessage(message: ChatMessage, listener: Callback? = null) {
        val localId = message.localId
        val videoPath = Uri.parse(message.fileUrl)
        val info = videoPath.queryFileInfo(App.context.contentResolver)

        if (info == null) {
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("Send video failed, path:${message.fileUrl}is not exists or is a directory."))
            }
            return
        }

        val videoName = info.displayName ?: videoPath.lastPathSegment.orEmpty()
        val url = "${ApiClients.baseUrl()}chat/video".toHttpUrl()
        FileUploader(url)
            .apply { addFields("uid" to UserSession.userId.toString()) }
            .uploadUri(videoPath, videoName)
            .flatMap(toVideoMessageResult())
            .compose(io())
            .subscribe(
                { onVideoMessageResponse(message, listener, localId, it) },
                { onVideoMessageError(listener, localId, it) }
            )
    }

    /**
     * The local file size is captured before upload, because the success path reads only a URL
     * from the response.
     */
    fun sendAudioMessage(message: ChatMessage, listener: Callback? = null) {
        val localId = message.localId
        val audioFile = Uri.parse(message.fileUrl)
        val info = audioFile.queryFileInfo(App.context.contentResolver)

        if (info == null) {
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("Send audio failed, path:${message.fileUrl}is not exists or is a directory."))
            }
            return
        }

        val audioName = info.displayName ?: audioFile.lastPathSegment.orEmpty()
        val fileSize = info.size
        val ownId = UserSession.currentCard?.id!!
        val url = "${ApiClients.baseUrl()}chat/voice".toHttpUrl()
        FileUploader(url)
            .apply { addFields("uid" to ownId.toString()) }
            .uploadUri(audioFile, audioName)
            .flatMap(toAudioMessageResult())
            .compose(io())
            .subscribe(
                { onAudioMessageResponse(message, fileSize, listener, localId, it) },
                { onAudioMessageError(listener, localId, it) }
            )
    }

    /**
     * Mapper passed to flatMap after the upload; its output is what onFileMessageResponse
     * receives.
     */
    private fun toFileMessageResult(): (Response) -> Observable<BaseResponse<ChatLocalFileBean.DataBean>> = {
        FileMessageResult(it) as Observable<BaseResponse<ChatLocalFileBean.DataBean>>
    }

    /**
     * Success requires isOk and non-null data. The new fileUrl joins the upload URL, the stored
     * name and the uid. Example: upload URL .../cloud_folder/files, unique_name a.pdf and user 7
     * give .../cloud_folder/files/a.pdf?uid=7. The row is updated before sendMessage, so the
     * stored message already holds the server reference when the frame goes out.
     */
    private fun onFileMessageResponse(
        message: ChatMessage,
        baseUrl: HttpUrl,
        listener: Callback?,
        localId: Long,
        resp: BaseResponse<ChatLocalFileBean.DataBean>
    ) {
        if (resp.isOk && resp.data != null) {
            Log.e(TAG, "send local msg success")

            val fileName = resp.data?.unique_name
            message.fileUrl = "$baseUrl/$fileName?uid=${UserSession.userId}"
            message.fileName = resp.data?.real_name
            // A missing size is stored as 0.
            message.fileSize = resp.data?.file_size?.toLong() ?: 0
            launchCatching(App.defaultScope) {
                messageDao.update(message)
                sendMessage(message, listener)
            }
        } else {
            Log.e(TAG, "send file msg failed:${resp.msg} failedCode:${resp.code}")
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("send file msg failed:${resp.msg} failedCode:${resp.code}"))
            }
        }
    }

    /**
     * Upload failures follow the same rule as the pre-checks: without a listener the message is
     * marked failed, otherwise only the listener is told.
     */
    private fun onFileMessageError(listener: Callback?, localId: Long, error: Throwable) {
        Log.e(TAG, "upload chat file failed:${error.message}")
        error.printStackTrace()
        if (listener == null) {
            onMessageFailed(localId)
        } else {
            listener.onError(error)
        }
    }

    private fun toImageMessageResult(): (Response) -> Observable<BaseResponse<String>> = {
        ImageMessageResult(it) as Observable<BaseResponse<String>>
    }

    private fun onImageMessageResponse(
        message: ChatMessage,
        listener: Callback?,
        localId: Long,
        resp: BaseResponse<String>
    ) {
        // The response data, as a string, becomes the message's fileUrl.
        if (resp.isOk && resp.data != null) {
            message.fileUrl = resp.data.toString()
            launchCatching(App.defaultScope) {
                messageDao.update(message)
                sendMessage(message, listener)
            }
        } else {
            Log.e(TAG, "send image msg failed:${resp.msg} failedCode:${resp.code}")
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("send image msg failed:${resp.msg} failedCode:${resp.code}"))
            }
        }
    }

    /**
     * Same failure rule as file uploads.
     */
    private fun onImageMessageError(listener: Callback?, localId: Long, error: Throwable) {
        Log.e(TAG, "upload chat img failed:${error.message}")
        error.printStackTrace()
        if (listener == null) {
            onMessageFailed(localId)
        } else {
            listener.onError(error)
        }
    }

    private fun toVideoMessageResult(): (Response) -> Observable<BaseResponse<VideoInfo>> = {
        VideoMessageResult(it)
    }

    private fun onVideoMessageResponse(
        message: ChatMessage,
        listener: Callback?,
        localId: Long,
        resp: BaseResponse<VideoInfo>
    ) {
        // Video uploads return the URL, size and thumbnail together; all three are written before
        // the row update.
        if (resp.isOk && resp.data != null) {
            message.fileUrl = resp.data!!.url
            message.fileSize = resp.data!!.size
            message.thumbPath = resp.data!!.thumb
            launchCatching(App.defaultScope) {
                messageDao.update(message)
                sendMessage(message, listener)
            }
        } else {
            Log.e(TAG, "send video msg failed:${resp.msg} failedCode:${resp.code}")
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("send video msg failed:${resp.msg} failedCode:${resp.code}"))
            }
        }
    }

    /**
     * Same failure rule as file uploads.
     */
    private fun onVideoMessageError(listener: Callback?, localId: Long, error: Throwable) {
        Log.e(TAG, "upload chat video failed:${error.message}")
        error.printStackTrace()
        if (listener == null) {
            onMessageFailed(localId)
        } else {
            listener.onError(error)
        }
    }

    private fun toAudioMessageResult(): (Response) -> Observable<BaseResponse<Any>> = {
        AudioMessageResult(it) as Observable<BaseResponse<Any>>
    }

    private fun onAudioMessageResponse(
        message: ChatMessage,
        fileSize: Long,
        listener: Callback?,
        localId: Long,
        resp: BaseResponse<Any>
    ) {
        // The response data becomes the URL, and the size comes from the local file info captured
        // before upload.
        if (resp.isOk && resp.data != null) {
            message.fileUrl = resp.data?.toString()
            message.audioLength = message.audioLength
            message.fileSize = fileSize
            launchCatching(App.defaultScope) {
                messageDao.update(message)
                sendMessage(message, listener)
            }
        } else {
            Log.e(TAG, "send audio msg failed:${resp.msg} failedCode:${resp.code}")
            if (listener == null) {
                onMessageFailed(localId)
            } else {
                listener.onError(RuntimeException("send audio msg failed:${resp.msg} failedCode:${resp.code}"))
            }
        }
    }

    /**
     * Same failure rule as file uploads.
     */
    private fun onAudioMessageError(listener: Callback?, localId: Long, error: Throwable) {
        Log.e(TAG, "upload chat audio failed:${error.message}")
        error.printStackTrace()
        if (listener == null) {
            onMessageFailed(localId)
        } else {
            listener.onError(error)
        }
    }

    /**
     * targetId must parse as a Long, or toLong throws. Sending requires both the local network
     * flag and a connected socket; otherwise the message is marked failed even when a listener was
     * passed. The frame uses localId as its sequence id. Without a listener, the default callback
     * removes the pool entry on either outcome.
     */
    fun sendMessage(message: ChatMessage, listener: Callback? = null) {
        val chatInitiate = SocketMessage.ComposeMessage(
            receiverId = message.targetId.toLong(),
            msgContent = message.getContentString(),
            msgType = message.type
        )

        val localId = message.localId
        if (!localNetworkState ||
            state != Socket.State.CONNECTED
        ) {
            onMessageFailed(localId)
        } else {
            client.sendMessage(
                localId,
                SocketCommand.MSG_C2C_INITIATE,
                chatInitiate.toJson(),
                listener ?: DefaultMessageCallback(
                    localId,
                    { messagePool.remove(localId) },
                    { messagePool.remove(localId) }
                )
            )
        }
    }

    /**
     * The pool entry is removed at once. The database state -1 and the failure event follow
     * asynchronously.
     */
    internal fun onMessageFailed(localId: Long) {
        launchCatching(App.defaultScope) {
            messageDao.updateState(localId, -1)
            postEvent(MessageSendFailEvent(localId, -1))
        }
        messagePool.remove(localId)
    }

    /**
     * Acts on only two transitions: network lost while connected closes at once, and network back
     * while disconnected reconnects. A connecting socket is left alone.
     */
    private fun onNetworkState(state: Boolean) {
        if (!state && this.state == Socket.State.CONNECTED) {
            disconnect(true)
        } else if (state && this.state == Socket.State.DISCONNECTED) {
            connect()
        }
    }

    /**
     * Sends existing messages one by one through sendMessage, with no insert or pool registration
     * first. Each uses the default callback.
     */
    fun sendMessages(list: List<ChatMessage>) {
        App.defaultScope.launch {
            list.forEach { sendMessage(it) }
        }
    }

    /**
     * In-memory copy of the verified card table, compared against fetched lists to skip unchanged
     * writes. The list is synchronized because it is touched from Rx and coroutine threads.
     */
    private val connectedTelvaViaUsers: MutableList<TelvaViaTable> = Collections.synchronizedList(mutableListOf<TelvaViaTable>())

    /**
     * Result handler for chat frames. It writes the server's verdict to the row named by localId
     * and then calls the optional lambdas.
     */
    open class DefaultMessageCallback(
        val localId: Long,
        val success: ((SocketMessage.MessageResponse) -> Unit)? = null,
        val error: ((Throwable) -> Unit)? = null
    ) : MessageCallback<SocketMessage.MessageResponse>() {

        override fun handleResult(result: SocketMessage<SocketMessage.MessageResponse>) {
            val body = result.body!!
            // Status 0 is a server-side failure, 1..3 are delivered states, anything else is an error.
            val state = when (body.status) {
                // Example: a reply with status 0 is stored as -2, status 2 as 1, and status 7 as
                // -1.
                0 -> -2
                1, 2, 3 -> 1
                else -> -1
            }
            val msgId = body.msgId
            // The row update comes before pool removal and the success lambda. A database error
            // skips both and is passed to the error lambda.
            launchCatching(App.appScope, onError = { e: Throwable -> error?.invoke(e) }) {
                messageDao.updateSendResult(localId, msgId, state)
                DoveChat.messagePool.remove(localId)
                success?.invoke(body)
            }
        }

        // Marks the row -1 in the background but posts the failure event and calls the error
        // lambda at once. In sendMessage's default callback, that lambda removes the pool entry.
        override fun onError(e: Throwable) {
            super.onError(e)
            launchCatching(App.appScope) {
                messageDao.updateState(localId, -1)
            }
            postEvent(MessageSendFailEvent(localId, -1))
            error?.invoke(e)
        }
    }
}
