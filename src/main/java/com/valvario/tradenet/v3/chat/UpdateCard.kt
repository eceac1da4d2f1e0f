package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.room.entity.RoomInfo
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.room.telvaViaDao

/** A friend's changed card: the stored card, and the name and logo of the chat room held with them. */
suspend fun TelvaViaTable.updateCard() {
    telvaViaDao.save(this)
    messageDao.updateRoomInfo(RoomInfo(id, fullName, logo ?: ""))
}
