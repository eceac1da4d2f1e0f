package com.valvario.tradenet.v3.room.entity

/**
 * 更新聊天室状态
 *
 * @property enable 目标状态
 */
data class RoomEnableState(
    val roomId: String,
    val enable: Int
)
