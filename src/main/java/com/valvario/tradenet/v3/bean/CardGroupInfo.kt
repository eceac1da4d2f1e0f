/*
 * Lets a card group travel in a Bundle or Intent as a Parcelable: writeToParcel writes the six
 * fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.db.TelvaViaTable

/** A card group (a group code or, with type 2, a meeting id), when it expires and its members' cards. */
class CardGroupInfo(
    val id: String = "",
    val name: String? = null,
    val type: Int = 0,
    val is_expired: Int = 0,
    val expire_at: String? = null,
    val cards: List<TelvaViaTable>? = null
) : Parcelable {

    /**
     * Each read must match writeToParcel's order exactly. A null id comes back as "", while a
     * cards list written as null comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(TelvaViaTable.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeInt(is_expired)
        parcel.writeString(expire_at)
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CardGroupInfo> {
        override fun createFromParcel(parcel: Parcel): CardGroupInfo = CardGroupInfo(parcel)
        override fun newArray(size: Int): Array<CardGroupInfo?> = arrayOfNulls(size)
    }
}
