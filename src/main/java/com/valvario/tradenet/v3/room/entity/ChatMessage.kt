/*
 * Holds one chat message as a Room row in bz_chat_messages that can also be passed between Android
 * components as a Parcelable. Parceling writes every field, including audioState, and the Parcel
 * constructor reads them back in the same order. The seven optional text and file fields can be
 * packed into a Content object and turned into JSON. toContent and getContentString store that
 * JSON in jsonData, but only when jsonData is empty. Two equality checks exist: equalsId compares
 * only the identifying fields, while equals and hashCode compare every field.
 */
package com.valvario.tradenet.v3.room.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.valvario.tradenet.v3.ext.toJson

/**
 * The unique index means a second row with the same targetId, senderId and time breaks the
 * constraint, even if its localId or msgId differs.
 */
@Entity(tableName = "bz_chat_messages", indices = [(Index(value = ["targetId", "senderId", "time"], unique = true))])
data class ChatMessage(
    /* 本地自增id */
    @PrimaryKey(autoGenerate = true)
    val localId: Long,
    /* 消息id */
    var msgId: Long,
    /* 谈话对象id */
    val targetId: String,
    /* 消息发送方id */
    val senderId: Long,
    /* 发送消息时间 */
    val time: Long,
    /* 消息类型 */
    var type: Int,
    /* 消息体json数据 */
    @ColumnInfo("content")
    var jsonData: String,
    /* 0正在发送 ，1发送成功,-1发送失败 */
    var status: Int,

    var msg: String? = null,
    var audioLength: Int = 0,
    var fileName: String? = null,
    var fileUrl: String? = null,
    var fileSize: Long = 0L,
    var imageSize: String? = null,
    var thumbPath: String? = null,
) : Parcelable {
    /* 音频播放状态 */
    var audioState: Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatMessage> {
            override fun createFromParcel(parcel: Parcel): ChatMessage {
                return ChatMessage(parcel)
            }

            override fun newArray(size: Int): Array<ChatMessage?> {
                return arrayOfNulls(size)
            }
        }

        /*文本类型的消息*/
        const val TYPE_TEXT = 1

        /*图片文件类型的消息*/
        const val TYPE_IMG = 2

        /*音频文件类型的消息*/
        const val TYPE_AUDIO = 3

        /*视频文件类型的消息*/
        const val TYPE_VIDEO = 4

        /*其他文件*/
        const val TYPE_FILE = 5

        /*系统消息*/
        const val TYPE_SYSTEM = 6


        /**
         * STATUS_NO_RELATION (-2) is a fourth status value beyond the three listed on the status
         * field.
         */
        const val STATUS_FAIL = -1
        const val STATUS_SUCCESS = 1
        const val STATUS_SENDING = 0
        const val STATUS_NO_RELATION = -2
    }

    // Reads must match the order in writeToParcel exactly. Positionally, the 9th to 15th values
    // fill msg through thumbPath. A null targetId or jsonData becomes "".
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    ) {
        // audioState is not a constructor parameter, so it is read here, last, matching the final
        // writeInt in writeToParcel.
        audioState = parcel.readInt()
    }

    // Mirrors the seven optional constructor fields in the same order. Its JSON form is what fills
    // jsonData.
    data class Content(
        var msg: String? = null,
        var audioLength: Int = 0,
        var fileName: String? = null,
        var fileUrl: String? = null,
        var fileSize: Long = 0L,
        var imageSize: String? = null,
        var thumbPath: String? = null,
    )

    // Compares only localId, msgId, targetId, senderId, time and type. For example, one copy with
    // status 0 and another with status 1 and different jsonData still return true here, while
    // equals returns false.
    fun equalsId(chatMessage: ChatMessage?): Boolean {
        if (this === chatMessage) return true
        if (chatMessage == null || javaClass != chatMessage.javaClass) return false
        if (localId != chatMessage.localId) return false
        if (msgId != chatMessage.msgId) return false
        if (targetId != chatMessage.targetId) return false
        if (senderId != chatMessage.senderId) return false
        if (time != chatMessage.time) return false
        if (type != chatMessage.type) return false
        return true
    }

    // Written by hand so that audioState, which is declared in the class body, is part of
    // equality. A data class's generated equals would use only the constructor properties.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as ChatMessage

        if (localId != other.localId) return false
        if (msgId != other.msgId) return false
        if (targetId != other.targetId) return false
        if (senderId != other.senderId) return false
        if (time != other.time) return false
        if (type != other.type) return false
        if (jsonData != other.jsonData) return false
        if (status != other.status) return false
        if (msg != other.msg) return false
        if (audioLength != other.audioLength) return false
        if (fileName != other.fileName) return false
        if (fileUrl != other.fileUrl) return false
        if (fileSize != other.fileSize) return false
        if (imageSize != other.imageSize) return false
        if (thumbPath != other.thumbPath) return false
        if (audioState != other.audioState) return false

        return true
    }

    // Folds the same 16 fields that equals compares, so objects that are equal always hash the
    // same.
    override fun hashCode(): Int {
        var result = localId.hashCode()
        result = 31 * result + msgId.hashCode()
        result = 31 * result + targetId.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + type
        result = 31 * result + jsonData.hashCode()
        result = 31 * result + status
        result = 31 * result + (msg?.hashCode() ?: 0)
        result = 31 * result + audioLength
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + (imageSize?.hashCode() ?: 0)
        result = 31 * result + (thumbPath?.hashCode() ?: 0)
        result = 31 * result + audioState
        return result
    }

    // Any field added or reordered here must be changed the same way in the Parcel constructor, or
    // every later read picks up the wrong value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(localId)
        parcel.writeLong(msgId)
        parcel.writeString(targetId)
        parcel.writeLong(senderId)
        parcel.writeLong(time)
        parcel.writeInt(type)
        parcel.writeString(jsonData)
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeInt(audioLength)
        parcel.writeString(fileName)
        parcel.writeString(fileUrl)
        parcel.writeLong(fileSize)
        parcel.writeString(imageSize)
        parcel.writeString(thumbPath)
        parcel.writeInt(audioState)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Builds Content from the individual fields and never parses jsonData. If jsonData is already
    // non-empty it is kept, even when it no longer matches these fields.
    fun toContent(): Content {
        val content = Content(msg, audioLength, fileName, fileUrl, fileSize, imageSize, thumbPath)
        if (jsonData.isEmpty()) {
            jsonData = content.toJson()
        }
        return content
    }

    // On the first call with an empty jsonData, it serializes the current fields and stores the
    // result. Later field changes are not reflected in the returned string.
    fun getContentString(): String {
        if (jsonData.isEmpty()) {
            jsonData = Content(msg, audioLength, fileName, fileUrl, fileSize, imageSize, thumbPath).toJson()
        }
        return jsonData
    }

}
