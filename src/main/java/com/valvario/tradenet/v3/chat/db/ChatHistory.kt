/*
 * Holds one stored chat message with its room, time, read flags and delivery state. Equality and
 * hashing use only messageid, so two copies of a message that differ in state or flags count as
 * equal in sets and maps.
 */
package com.valvario.tradenet.v3.chat.db

import com.valvario.tradenet.v3.room.entity.ChatMessage

data class ChatHistory(
    //消息id
    var messageid: String = "",

    //消息详情
    var message: ChatMessage? = null,

    //时间戳
    var chattime: Long = 0,

    //已读未读标记
    var readflag: Int = 0,

    //roomid
    var roomid: String = "",

    // 消息状态 0:ok 1:fail 2:sending
    var messagestate: Int = 0,

    // 语音已读未读标记
    var voiceReadFlag: Int = 0,

    // 语音是否允许播放
    var voiceAllowPlay: Int = 0,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatHistory
        if (messageid != other.messageid) return false
        return true
    }

    override fun hashCode(): Int {
        return messageid.hashCode()
    }

    /**
     * Codes stored in messagestate, matching the 0/1/2 values in that field's comment.
     */
    object State {
        const val SUCCESS: Int = 0
        const val FAILURE: Int = 1
        const val SENDING: Int = 2
    }
}
