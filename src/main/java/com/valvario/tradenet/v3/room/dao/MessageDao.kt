package com.valvario.tradenet.v3.room.dao

import android.util.Log
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.entity.MessageState
import com.valvario.tradenet.v3.room.entity.MessageStateFail
import com.valvario.tradenet.v3.room.entity.RoomEnableState
import com.valvario.tradenet.v3.room.entity.RoomInfo
import com.valvario.tradenet.v3.room.entity.RoomState
import com.valvario.tradenet.v3.room.getTelvaViaDao
import com.daldeno.devbox.core.ext.launchCatching
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(rooms: Array<ChatRoom>): LongArray

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(room: ChatRoom): Long

    @Query("DELETE FROM bz_chat_rooms")
    suspend fun clearChatRooms()

    @Query("SELECT * FROM bz_chat_rooms ORDER BY updateTime DESC")
    fun getChatRoomsFlow(): Flow<List<ChatRoom>>

    @Query("SELECT * FROM bz_chat_rooms ORDER BY updateTime DESC")
    suspend fun getChatRooms(): List<ChatRoom>

    /**
     * Rooms of type 6 are never returned by id.
     */
    @Query("SELECT * FROM bz_chat_rooms WHERE roomId=:roomId AND type!=6")
    suspend fun queryRoomById(roomId: String): ChatRoom?

    @Query("SELECT * FROM bz_chat_rooms WHERE roomId LIKE 'R-%PN%' OR type!=6")
    suspend fun getUserRooms(): List<ChatRoom>

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun update(room: ChatRoom): Int

    suspend fun createNewChatRoom(room: ChatRoom) {
        // system message placed right before the room's creation time
        val systemMessage = ChatMessage(
            DoveChat.generateId(),
            0L,
            room.roomId,
            0L,
            room.createTime - 1,
            6,
            "",
            1,
            App.context.getString(R.string.msg_new_room, room.roomName)
        )
        room.latestMsg = ""
        // Equals createTime - 1, so the room sorts by its system message until a real message
        // updates it.
        room.updateTime = systemMessage.time
        insert(systemMessage)
        insert(room)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: ChatMessage): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(messages: List<ChatMessage>): LongArray

    /**
     * Returns only rows sharing the local_id of one matching row; with no ORDER BY, which match is
     * picked is not fixed.
     */
    @Query("SELECT * FROM bz_chat_messages" +
            " WHERE localId=(SELECT localId FROM bz_chat_messages WHERE msg LIKE '%' || :keyword || '%' LIMIT 1)")
    suspend fun searchMessage(keyword: String): List<ChatMessage>

    @Query("SELECT * FROM bz_chat_messages WHERE targetId=:roomId AND msg LIKE '%' || :keyword || '%'")
    suspend fun searchRoomMessage(roomId: String, keyword: String): List<ChatMessage>

    @Query("SELECT COUNT(*) FROM bz_chat_messages WHERE type BETWEEN 0 AND 6")
    suspend fun queryUnreadCount(): Int

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun update(message: ChatMessage)

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun update(messages: List<ChatMessage>)

    @Update(entity = ChatMessage::class, onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun updateMessageState(messages: MessageState)

    @Update(entity = ChatMessage::class, onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun updateMessageState(messages: MessageStateFail)

    @Update(entity = ChatRoom::class, onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun updateRoomState(state: RoomState)

    @Update(entity = ChatRoom::class, onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun updateRoomInfo(info: RoomInfo)

    @Update(entity = ChatRoom::class, onConflict = OnConflictStrategy.ROLLBACK)
    suspend fun updateRoomEnableState(state: RoomEnableState)

    /** Marks the message [localId] as sent (1), failed (-1, -2) or sending (0). */
    suspend fun updateState(localId: Long, status: Int) {
        updateMessageState(MessageStateFail(localId, status))
    }

    /** Stores the server's id and the send result of the message [localId]. */
    @Query("UPDATE bz_chat_messages SET msgId=:msgId, status=:status WHERE localId=:localId")
    suspend fun updateSendResult(localId: Long, msgId: Long, status: Int)

    @Query("DELETE FROM bz_chat_rooms WHERE roomId=:roomId")
    suspend fun deleteRoom(roomId: String): Int

    @Query("DELETE FROM bz_chat_messages WHERE targetId=:roomId")
    suspend fun deleteRoomMessages(roomId: String): Int

    /**
     * Inner query drops the `offset` newest messages (LIMIT -1 means no limit in SQLite), and the
     * outer query puts the rest back in time order; with 10 messages and offset 3, the 7 oldest
     * come back oldest first.
     */
    @Query("SELECT * FROM (SELECT * FROM bz_chat_messages WHERE targetId=:targetId ORDER BY time DESC LIMIT -1 OFFSET :offset) ORDER BY time")
    suspend fun getMessageWithOffset(targetId: String, offset: Int): List<ChatMessage>

    @Query("SELECT * FROM bz_chat_messages WHERE targetId=:targetId ORDER BY time")
    fun getMessageFlow(targetId: String): Flow<List<ChatMessage>>

    /** Messages with a stored card, from the time [startAt] on, newest first, less the [offset] newest. */
    @Query("SELECT bz_chat_messages.* FROM bz_chat_messages " +
            "INNER JOIN TelvaViaTable ON bz_chat_messages.targetId=id " +
            "WHERE targetId=:targetId AND bz_chat_messages.time>=:startAt " +
            "ORDER BY bz_chat_messages.time DESC LIMIT -1 OFFSET :offset")
    suspend fun getMessageWithOffsetStartAt(
        targetId: String, offset: Int, startAt: Long): List<ChatMessage>

    @Query("DELETE FROM bz_chat_messages")
    suspend fun clearChatMessages()

    /**
     * Oldest 100 messages of the target, leaving out the given localId.
     */
    @Query("SELECT * FROM bz_chat_messages WHERE targetId=:targetId AND localId<>:localId ORDER BY time ASC LIMIT 100")
    suspend fun queryMsgHistory(targetId: String, localId: Long): List<ChatMessage>

    /**
     * A room's unread are its newest messages of type 0 to 6 (received ones are stored with status 1), newest first.
     */
    @Query("SELECT * FROM bz_chat_messages WHERE targetId=:targetId AND type BETWEEN 0 AND 6 ORDER BY time DESC LIMIT :limit")
    suspend fun queryUnreadMessages(targetId: String, limit: Int): List<ChatMessage>

    @Query("SELECT * FROM bz_chat_rooms WHERE roomId IN (:roomIds)")
    suspend fun queryRoomByIds(roomIds: List<String>): List<ChatRoom>

    /**
     * verified is true on the retry after the telvavia check, so a room without a telvavia is
     * retried at most once.
     */
    private suspend fun createRoomWithMessage(message: ChatMessage, verified: Boolean = false) {
        val targetId = message.targetId
        val biz = getTelvaViaDao().queryById(targetId) ?: run {
            if (verified) {
                Log.e(this::class.java.simpleName, "Cannot create room without a telvavia.")
            } else {
                // Re-checks bizcards and, on success, retries in a new coroutine outside this
                // transaction.
                DoveChat.checkVerifiedBizCards(true) { pass ->
                    if (pass) App.appScope.launchCatching {
                        createRoomWithMessage(message, true)
                    }
                }
            }
            return
        }
        val room = ChatRoom(
            roomId = targetId,
            type = 1,
            roomName = biz.fullName,
            logo = biz.logo ?: "",
            createTime = message.time,
            enable = 1,
        )
        createNewChatRoom(room)
        // Runs after createNewChatRoom, replacing its update time and empty preview with the real
        // message and one unread.
        updateRoomState(
            RoomState(
                roomId = targetId,
                updateTime = message.time,
                latestMsg = message.msg ?: "",
                unread = 1,
            )
        )
    }

    suspend fun deleteConversation(targetId: String) {
        deleteRoom(targetId)
        deleteRoomMessages(targetId)
    }

    private suspend fun createRoomWithInsertedMessages(
        messages: List<ChatMessage>,
        insertGrouping: List<Long>,
        verified: Boolean = false,
    ) {
        // Only messages whose localId is among the inserted ids, grouped by room.
        val messagesMap = messages.asSequence()
            .filter { it.localId in insertGrouping }
            .groupBy { it.targetId }.toMutableMap()
        if (messagesMap.isEmpty()) {
            return
        }
        // Rooms found here are removed from the map, so what is left has no room yet.
        queryRoomByIds(messagesMap.keys.toList()).forEach { room ->
            val roomMessages = messagesMap.remove(room.roomId)
                ?.sortedByDescending { it.time } ?: return@forEach
            val latestMessage = roomMessages[0]
            // If the newest message is a system message, the room is left as it is, even if older
            // ones are not.
            if (latestMessage.type != 6) {
                room.updateTime = latestMessage.time
                room.latestMsg = latestMessage.msg ?: ""
                // Counts every message in the group, system messages included.
                room.unread += roomMessages.size
                update(room)
            }
        }
        if (messagesMap.isNotEmpty()) {
            getTelvaViaDao().queryByIds(messagesMap.keys.toList()).forEach { biz ->
                val targetMessages = messagesMap.remove(biz.id)
                    ?.sortedByDescending { it.time } ?: return@forEach
                // The room's createTime comes from the oldest message, so its system message sorts
                // just before everything in the group.
                val earliestMsg = targetMessages.last()
                // A group of only system messages gets no room; it is already removed from the
                // map, so it is not retried either.
                val realMsg = targetMessages.firstOrNull { it.type != 6 } ?: return@forEach
                val newRoom = ChatRoom(
                    roomId = biz.id,
                    type = 1,
                    roomName = biz.fullName,
                    logo = biz.logo ?: "",
                    createTime = earliestMsg.time,
                    enable = 1,
                )
                createNewChatRoom(newRoom)
                updateRoomState(RoomState(
                    biz.id,
                    realMsg.time,
                    realMsg.msg ?: "",
                    targetMessages.size,
                ))
            }
        }
        // Left over are targets with neither a room nor a telvavia.
        if (messagesMap.isNotEmpty()) {
            if (!verified) {
                DoveChat.checkVerifiedBizCards(true) { pass ->
                    if (pass) App.appScope.launchCatching {
                        createRoomWithInsertedMessages(messages, insertGrouping, true)
                    }
                }
            } else {
                Log.e("MessageDao", "A part of stored messages still " +
                        "has no room for reasons, please check it out.")
            }
        }
    }

    @Transaction
    suspend fun saveMessageWithRoom(message: ChatMessage) {
        val localId = insert(message)
        // System messages are stored but never change a room's time, preview or unread count.
        if (message.type == 6) return // don't update room state for system message.
        if (localId > -1) {// message stored, update or create chat room.
            queryRoomById(message.targetId)?.let { room ->
                // update chat room state.
                room.updateTime = message.time
                room.latestMsg = message.msg ?: ""
                room.unread += 1
                update(room)
            } ?: run {// no chat room was found, treat as new user, create new room and welcome message.
                createRoomWithMessage(message)
            }
        }
    }

    @Transaction
    suspend fun saveMessagesWithRoom(messages: List<ChatMessage>) {
        val localIds = insert(messages)
        // Row ids of -1 go under key -1 and every other id under key 1, so each key is present
        // only when at least one id falls into it.
        val insertGrouping = localIds.groupBy {
            if (it != -1L) 1 else -1
        }
        val insertSuccess = insertGrouping[1]
        val insertFailed = insertGrouping[-1]

        if (insertSuccess != null) {
            // Messages are matched to these ids by their own localId.
            createRoomWithInsertedMessages(messages, insertSuccess)
        }
        if (insertFailed != null) {
            // Messages whose insert returned -1 are written with an update instead.
            val failedMessages = messages.asSequence()
                .filter { it.localId in insertFailed }.toList()
            if (failedMessages.isEmpty()) return
            update(failedMessages)
        }
    }

    @Transaction
    suspend fun clearChatData() {
        clearChatMessages()
        clearChatRooms()
    }
}
