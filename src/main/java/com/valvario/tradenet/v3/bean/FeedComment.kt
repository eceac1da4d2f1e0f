/*
 * Models one comment left on a feed article, with its author card, text, like count, timestamps
 * and liked state, and moves it across a Parcel. The parcel constructor and writeToParcel must
 * list the fields in the same order: id, card_id, card, article_id, article_owner_id, type,
 * content, like count, create and update times, then the liked flag.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.ext.BaseParcelable

/**
 * FileDes: 留言
 */
class FeedComment : BaseParcelable {
    var id: String = ""
    var card_id: String = ""
    var card: TelvaViaTable? = null // 名片头像信息
    var content: String? = null // 内容
    var comment_like_count: Int = 0 // 留言点赞数量
    var create_time: Long = 0 // 创建时间
    var update_time: Long = 0 // 更新时间
    var is_liked: Boolean = false // 当前登录用户是否对当前文章进行点赞

    var article_id: String = "" // 动态ID
    var article_owner_id: String = "" // 动态创作者ID
    var type: Int = 0

    constructor()

    constructor(parcel: Parcel) {
        // Null strings read back as empty, so id, card_id, article_id and article_owner_id are
        // never null; only content may stay null.
        id = parcel.readString() ?: ""
        card_id = parcel.readString() ?: ""
        // A null card comes back as an empty TelvaViaTable, so card is set after unparceling.
        card = parcel.readParcelable(TelvaViaTable::class.java.classLoader) ?: TelvaViaTable()
        article_id = parcel.readString() ?: ""
        article_owner_id = parcel.readString() ?: ""
        type = parcel.readInt()
        content = parcel.readString()
        comment_like_count = parcel.readInt()
        create_time = parcel.readLong()
        update_time = parcel.readLong()
        // is_liked travels as an Int: true is written as 1, and any other value reads back as
        // false.
        is_liked = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(card_id)
        parcel.writeParcelable(card, flags)
        parcel.writeString(article_id)
        parcel.writeString(article_owner_id)
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeInt(comment_like_count)
        parcel.writeLong(create_time)
        parcel.writeLong(update_time)
        parcel.writeInt(if (is_liked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedComment> = object : Parcelable.Creator<FeedComment> {
            override fun createFromParcel(source: Parcel): FeedComment = FeedComment(source)
            override fun newArray(size: Int): Array<FeedComment?> = arrayOfNulls(size)
        }
    }
}
