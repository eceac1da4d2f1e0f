/*
 * Disables the chat rooms behind deleted cards inside one database transaction. Each room found
 * for the given ids has its enable state set to 0 and gets a system notice naming it. Verified
 * business cards are then rechecked.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.DChatDatabase
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.RoomEnableState

//删除名片意味着同时删除 房间
suspend fun deleteCardRooms(cardIds: List<String>) {
    DChatDatabase.withTransaction {

        val rooms = messageDao.queryRoomByIds(cardIds)

        // Builds one notice per matched room while disabling it; ids with no room add nothing.
        val messages = rooms.map {
            messageDao.updateRoomEnableState(
                RoomEnableState(
                    it.roomId,
                    0
                )
            )
            ChatMessage(
                DoveChat.generateId(),
                0L,
                it.roomId,
                0L,
                DoveChat.fixTimestamp,
                6,
                "",
                1,
                App.context.getString(com.dovecard.app.R.string.msg_deleted_friend,it.roomName)
            )
        }
        // Saves all notices at once, after every room has been disabled.
        messageDao.saveMessagesWithRoom(messages)

        DoveChat.checkVerifiedBizCards(true)
    }
}
