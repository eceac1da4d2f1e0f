/*
 * Common view of a chat room and its info model T: name, id, unread count, last message, latest
 * time and delete flag.
 */
package com.valvario.tradenet.v3.chat.db

interface ChatRoomType<T> {

    val chatName: String

    val infoModel : T?

    fun setInfoModel(model: T)

    val roomId : String

    var unreadCount : Int

    var lastMessage: String
    val latestTime: Long?

    fun setLatestTime(time: Long)

    fun hasInfo(): Boolean

    fun isDel() : Int

    fun setIsDel(del :Int)


}
