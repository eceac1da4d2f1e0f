/*
 * Carries the outcome of a code scan: a type number with an optional card and an optional group.
 * It can be passed between components as a Parcelable.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.db.TelvaViaTable

data class CodeScanResult(
        val type: Int,
        val card: TelvaViaTable?,
        val group: CardGroupInfo?
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; card or group comes back null when
     * it was written as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readParcelable(TelvaViaTable::class.java.classLoader),
            parcel.readParcelable(CardGroupInfo::class.java.classLoader)
    )

    /**
     * The order type, card, group must match the parcel constructor, or later reads pick up the
     * wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeParcelable(card, flags)
        parcel.writeParcelable(group, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeScanResult> {
        override fun createFromParcel(parcel: Parcel): CodeScanResult {
            return CodeScanResult(parcel)
        }

        override fun newArray(size: Int): Array<CodeScanResult?> {
            return arrayOfNulls(size)
        }
    }
}
