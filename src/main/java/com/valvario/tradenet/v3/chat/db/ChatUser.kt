/*
 * Adapts a one-to-one chat row to ChatRoomType by mapping each interface member onto its own
 * fields. The latest time is kept as a string and converted to and from Long at the interface.
 */
package com.valvario.tradenet.v3.chat.db

import com.valvario.tradenet.v3.chat.model.ChatUserModel

data class ChatUser(
    var uid: String = "",
    var info: ChatUserModel? = null,
    //room_id
    var roomid: String = "",
    var unread: Int = 0,
    var latest_time: String = "",
    var lastest_message: String = "",
    /**0 否 1 是是否删除*/
    var del: Int = 1
) : ChatRoomType<ChatUserModel> {

    override fun hasInfo(): Boolean = info != null

    /**
     * Empty when no info model has been set yet.
     */
    override val chatName: String
        get() = info?.fullName ?: ""

    override val infoModel: ChatUserModel?
        get() = info

    override fun setInfoModel(model: ChatUserModel) {
        info = model
    }

    override val roomId: String
        get() = roomid

    override var unreadCount: Int
        get() = unread
        set(value) {
            unread = value
        }

    override var lastMessage: String
        get() = lastest_message
        set(message) {
            lastest_message = message
        }

    /**
     * Null when latest_time is empty or not a whole number: "" or "12a" give null, while "1700"
     * gives 1700.
     */
    override val latestTime: Long?
        get() = latest_time.toLongOrNull()

    override fun setLatestTime(time: Long) {
        latest_time = time.toString()
    }

    override fun isDel() = del

    override fun setIsDel(del: Int) {
        this.del = del
    }

    /**
     * Compares every field except info, so two rows that differ only in their info model are
     * equal. hashCode uses the same fields to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatUser

        if (uid != other.uid) return false
        if (roomid != other.roomid) return false
        if (unread != other.unread) return false
        if (latest_time != other.latest_time) return false
        if (lastest_message != other.lastest_message) return false
        if (del != other.del) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        // Standard 31-multiplier combination, with unread and del added as their Int values.
        result = 31 * result + roomid.hashCode()
        result = 31 * result + unread
        result = 31 * result + latest_time.hashCode()
        result = 31 * result + lastest_message.hashCode()
        result = 31 * result + del
        return result
    }
}
