/*
 * Stores one chat room as a row of the Room table bz_chat_rooms, keyed by roomId, and passes it
 * between Android components as a Parcelable. Six values come through the primary constructor, and
 * five more are mutable body properties with defaults. Data-class equality covers only constructor
 * properties, so equals and hashCode are written out over all eleven. Parceling writes and reads
 * the constructor values first and the body values after, in one fixed order.
 */
package com.valvario.tradenet.v3.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 聊天室信息
 *
 * @property roomId 聊天室 ID
 * @property type 聊天室类型
 * @property ownerId 聊天室创建人 ID
 * @property ownerName 聊天室创建人名称
 * @property roomName 聊天室名称
 * @property logo 聊天室显示头像
 * @property createTime 聊天室创建时间
 * @property updateTime 聊天室更新时间
 * @property latestMsg 聊天室最新消息内容
 * @property unread 未读消息数量
 * @property enable 聊天室状态
 */
@Entity(tableName = "bz_chat_rooms")
data class ChatRoom(
    @PrimaryKey
    val roomId: String,
    val type: Int,
    var roomName: String,
    var logo: String,
    var createTime: Long,
    var enable: Int
) : Parcelable {

    /**
     * These sit outside the primary constructor, so the generated copy() and toString() ignore
     * them, and a copy gets these defaults back.
     */
    var ownerId: Long = 0
    var ownerName: String = ""
    var updateTime: Long = 0
    var latestMsg: String = ""
    var unread: Int = 0

    /**
     * Reads must follow the exact order that writeToParcel writes in, and a null string is read
     * back as an empty string.
     */
    constructor (parcel: Parcel) : this (
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt()
    ) {
        ownerId = parcel.readLong()
        ownerName = parcel.readString() ?: ""
        updateTime = parcel.readLong()
        latestMsg = parcel.readString() ?: ""
        unread = parcel.readInt()
    }

    // 比较时包含构造参数之外的属性
    override fun equals(other: Any?): Boolean {
        // The class check makes an instance of any subclass unequal to a ChatRoom.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatRoom

        if (roomId != other.roomId) return false
        if (type != other.type) return false
        if (roomName != other.roomName) return false
        if (logo != other.logo) return false
        if (createTime != other.createTime) return false
        if (enable != other.enable) return false
        if (ownerId != other.ownerId) return false
        if (ownerName != other.ownerName) return false
        if (updateTime != other.updateTime) return false
        if (latestMsg != other.latestMsg) return false
        return unread == other.unread
    }

    override fun hashCode(): Int {
        // Combines the same eleven properties that equals compares, so equal rooms hash equally;
        // Int fields are added directly.
        var result = roomId.hashCode()
        result = 31 * result + type
        result = 31 * result + roomName.hashCode()
        result = 31 * result + logo.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + enable
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + ownerName.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + latestMsg.hashCode()
        result = 31 * result + unread
        return result
    }


    /**
     * Any change to this order needs the same change in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeInt(type)
        parcel.writeString(roomName)
        parcel.writeString(logo)
        parcel.writeLong(createTime)
        parcel.writeInt(enable)

        parcel.writeLong(ownerId)
        parcel.writeString(ownerName)
        parcel.writeLong(updateTime)
        parcel.writeString(latestMsg)
        parcel.writeInt(unread)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Android looks up this static CREATOR to rebuild rooms from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ChatRoom> {
        override fun createFromParcel(parcel: Parcel): ChatRoom {
            return ChatRoom(parcel)
        }

        override fun newArray(size: Int): Array<ChatRoom?> {
            return arrayOfNulls(size)
        }
    }
}
