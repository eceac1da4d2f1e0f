package com.valvario.tradenet.v3.room.entity

/**
 * Equality covers all four fields, so updates differing only in time are unequal.
 */
data class MessageState(
    val localId: Long,      //本地 ID
    val msgId: Long,      //消息 ID
    val time: Long,
    val status: Int //消息状态
)
