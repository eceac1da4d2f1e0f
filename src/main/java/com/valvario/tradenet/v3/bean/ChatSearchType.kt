/*
 * Wraps one search result row. Rows with a positive type compare by their chat room. Title and
 * more rows compare by an id taken from the nanosecond clock when each instance is built.
 */
package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.room.entity.ChatRoom

class ChatSearchType {
    var data: ChatRoom? = null
    var searchInfo = ""
    var searchKeyword = ""
    var searchTypeInt = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatSearchType
        if (searchTypeInt > 0) {
            //type大于0的都各自为一组
            if (data != other.data) return false
        } else {
            //type小于等于0的都是同样的东西，属于Title or More
            if (innerId != other.innerId) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // When data is null, the nanoTime id is folded from a Long into an Int, so separately
        // built title or more rows usually hash apart.
        return data?.hashCode() ?: (innerId xor (innerId ushr 32)).toInt()
    }

    companion object {
        const val TYPE_TITLE = -1
        const val TYPE_MORE = -2
        const val TYPE_PEOPLE = 1//用户
        const val TYPE_GROUP = 2//群组
        const val TYPE_MESSAGE = 3//信息搜索
    }

    private val innerId = System.nanoTime()
}
