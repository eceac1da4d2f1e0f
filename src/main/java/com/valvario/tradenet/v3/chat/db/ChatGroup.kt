/*
 * Holds one group chat room's stored values and exposes them through ChatRoomType<ChatGroupModel>,
 * so shared room code can read its name, last message, time, unread count and del flag. The time
 * is kept as text and converted to and from Long only in the accessors. The class is also
 * Parcelable: the Parcel constructor reads fields in the exact order writeToParcel writes them,
 * and the companion CREATOR hands that constructor to Android. equals and hashCode cover the
 * String and Int columns but not info.
 */
package com.valvario.tradenet.v3.chat.db

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.chat.model.ChatGroupModel

data class ChatGroup(
        var groupid: String = "",
        var info: ChatGroupModel? = null,
        var roomid: String = "",
        var unread: Int = 0,
        var latest_time: String = "",
        var lastest_message: String = "",
        var users: String = "",
        var del: Int = 1
) : ChatRoomType<ChatGroupModel>, Parcelable {

    /**
     * Reads values in the same sequence writeToParcel writes them, so swapping any two reads would
     * shift every later field. A null string from the parcel becomes "", matching the defaults.
     */
    constructor(parcel: Parcel) : this(
            groupid = parcel.readString() ?: "",
            info = parcel.readParcelable(ChatGroupModel::class.java.classLoader),
            roomid = parcel.readString() ?: "",
            unread = parcel.readInt(),
            latest_time = parcel.readString() ?: "",
            lastest_message = parcel.readString() ?: "",
            users = parcel.readString() ?: "",
            del = parcel.readInt()
    )

    /**
     * Gives "" when no info model is attached, so callers never receive null.
     */
    override val chatName: String
        get() = info?.name ?: ""

    override var lastMessage: String
        set(value) {
            lastest_message = value
        }
        get() = lastest_message

    /**
     * Parses the stored text: "1700000000" gives 1700000000L, while "" or non-numeric text gives
     * null.
     */
    override val latestTime: Long?
        get() = latest_time.toLongOrNull()

    override val roomId: String
        get() = roomid
    override var unreadCount: Int
        set(value) {
            unread = value
        }
        get() = unread

    override fun isDel(): Int = del

    override fun setIsDel(del: Int) {
        this.del = del
    }

    /**
     * with(info) makes `this` refer to info, so this is true only when an info model is present.
     */
    override fun hasInfo(): Boolean = with(info) { this != null }

    override val infoModel: ChatGroupModel? get() = info

    override fun setInfoModel(value: ChatGroupModel) {
        info = value
    }

    /**
     * Stores the decimal string of the number, so latestTime parses the same value back.
     */
    override fun setLatestTime(value: Long) {
        latest_time = value.toString()
    }

    override fun describeContents() = 0

    /**
     * This write order defines the parcel layout that the Parcel constructor expects.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.apply {
            writeString(groupid)
            writeParcelable(info, flags)
            writeString(roomid)
            writeInt(unread)
            writeString(latest_time)
            writeString(lastest_message)
            writeString(users)
            writeInt(del)
        }
    }

    /**
     * info is not compared, so two groups that differ only in their model count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatGroup

        if (groupid != other.groupid) return false
        if (roomid != other.roomid) return false
        if (unread != other.unread) return false
        if (latest_time != other.latest_time) return false
        if (lastest_message != other.lastest_message) return false
        if (users != other.users) return false
        if (del != other.del) return false

        return true
    }

    /**
     * Combines exactly the fields that equals checks, so equal groups always hash the same.
     */
    override fun hashCode(): Int {
        var result = groupid.hashCode()
        result = 31 * result + roomid.hashCode()
        result = 31 * result + unread
        result = 31 * result + latest_time.hashCode()
        result = 31 * result + lastest_message.hashCode()
        result = 31 * result + users.hashCode()
        result = 31 * result + del
        return result
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android's
     * Parcelable mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<ChatGroup> {
        override fun createFromParcel(parcel: Parcel): ChatGroup {
            return ChatGroup(parcel)
        }

        override fun newArray(size: Int): Array<ChatGroup?> {
            return arrayOfNulls(size)
        }
    }
}
