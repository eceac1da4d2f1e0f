/*
 * Opens ChatActivity for this TelvaViaTable entry and passes its room as the "data" extra. A room
 * already stored under the entry's id is reused; otherwise a new room is built from the entry and
 * saved first.
 */
package com.valvario.tradenet.v3.chat

import android.content.Context

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.ui.newchat.ChatActivity

import org.jetbrains.anko.startActivity

suspend fun TelvaViaTable.startChatRoom(context:Context) {

    val roomId = id

    var room = messageDao.queryRoomById(roomId)
    if (room == null) {
        room = ChatRoom(
            roomId,
            1,
            fullName,
            logo ?: "",
            DoveChat.fixTimestamp,
            1
        )
        messageDao.createNewChatRoom(room)
    }
    context.startActivity<ChatActivity>(
        Pair(
            "data",
            room
        )
    )
}
