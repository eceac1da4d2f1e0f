/*
 * Carries a room's latest message, update time and unread count.
 */
package com.valvario.tradenet.v3.room.entity

data class RoomState(
    val roomId: String,
    val updateTime: Long,
    val latestMsg: String,
    val unread: Int
)
