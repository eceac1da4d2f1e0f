package com.valvario.tradenet.v3.room.entity

/**
 * status is -1 whenever only localId is passed.
 */
data class MessageStateFail(
    val localId: Long,      //本地 ID
    val status: Int = -1 // 消息状态
)
