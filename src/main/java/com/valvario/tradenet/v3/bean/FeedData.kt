/*
 * Holds one feed article and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same fields in the same order, and CREATOR calls that
 * constructor. The nested card, last_comment and origin_article travel as their own parcelables.
 * fullName builds a display name from the attached card.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.ext.BaseParcelable

class FeedData : BaseParcelable {

    var id: String = ""
    var card_id: String = ""
    var card: TelvaViaTable? = null
    var comment_count: Int = 0
    var content: String = ""
    var create_time: Long = 0
    var like_count: Int = 0
    var pictures: String? = null
    var share_aid: String? = null
    var type: Int = 0
    var update_time: String = ""
    var video: String? = null
    var video_logo: String? = null
    var is_liked = false
    var last_comment: FeedComment? = null
    var is_onwer: Boolean = false
    var origin_article: FeedData? = null

    /**
     * Joins the card's first and last name with a space and trims the result. A card with first
     * name "Ana" and an empty last name gives "Ana", and a null card gives an empty string.
     */
    val fullName: String
        get() = "${this.card?.first_name.orEmpty()} ${this.card?.last_name.orEmpty()}".trim()

    /**
     * Field order here must match the Parcel constructor exactly, because adding or moving a field
     * on one side only shifts every later read. Booleans are written as one byte, 1 for true and 0
     * for false.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(this.id)
        dest.writeString(this.card_id)
        dest.writeParcelable(this.card, flag)
        dest.writeInt(this.comment_count)
        dest.writeString(this.content)
        dest.writeLong(this.create_time)
        dest.writeInt(this.like_count)
        dest.writeString(this.pictures)
        dest.writeString(this.share_aid)
        dest.writeInt(this.type)
        dest.writeString(this.update_time)
        dest.writeString(this.video)
        dest.writeString(this.video_logo)
        dest.writeByte((if (this.is_liked) 1 else 0).toByte())
        dest.writeParcelable(this.last_comment, flag)
        dest.writeByte((if (this.is_onwer) 1 else 0).toByte())
        dest.writeParcelable(origin_article, flag)
    }

    constructor() {}

    /**
     * Reads the fields back in writeToParcel's order. A null comes back as an empty string for the
     * non-null string fields. A null card, last_comment or origin_article comes back as a new
     * default instance, so none of those three is null after unparceling.
     */
    constructor(parcel: android.os.Parcel) : this() {
        this.id = parcel.readString() ?: ""
        this.card_id = parcel.readString() ?: ""
        this.card = parcel.readParcelable<TelvaViaTable>(TelvaViaTable::class.java.classLoader) ?: TelvaViaTable()
        this.comment_count = parcel.readInt()
        this.content = parcel.readString() ?: ""
        this.create_time = parcel.readLong()
        this.like_count = parcel.readInt()
        this.pictures = parcel.readString()
        this.share_aid = parcel.readString()
        this.type = parcel.readInt()
        this.update_time = parcel.readString() ?: ""
        this.video = parcel.readString()
        this.video_logo = parcel.readString()
        this.is_liked = parcel.readByte().toInt() != 0
        this.last_comment = parcel.readParcelable(FeedComment::class.java.classLoader) ?: FeedComment()
        this.is_onwer = parcel.readByte().toInt() != 0
        origin_article = parcel.readParcelable(FeedData::class.java.classLoader) ?: FeedData()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedData> = object : Parcelable.Creator<FeedData> {
            override fun createFromParcel(source: android.os.Parcel): FeedData = FeedData(source)
            override fun newArray(size: Int): Array<FeedData?> = arrayOfNulls(size)
        }
    }


}
