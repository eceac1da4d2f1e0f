/*
 * Represents one group member so it can be shown in user lists through ListUserModel and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel move the
 * twelve properties in declaration order, and the CREATOR companion calls that constructor. A
 * member's identity is its uid alone.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import app.core.TextJoiner

data class GroupMemberModel(
    var uid: String?,
    var first_name: String?,
    var last_name: String?,
    var photo: String?,
    var relationship: String?,
    var admin: Boolean?,
    var current_job_title: String?,
    var company: String?,
    var city: String?,
    var province_name: String?,
    var country_name: String?,
    var member_type: String?
) : ListUserModel, Parcelable {

    /**
     * Reads in writeToParcel's order. admin is read with readValue and a safe cast, so a written
     * null stays null instead of becoming false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Two objects are equal when uid matches the other ListUserModel's id. Members with the same
     * uid but different names therefore compare equal, and two null ids also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ListUserModel) return false

        if (uid != other.getIdInList()) return false

        return true
    }

    /**
     * Uses only uid, as equals does, so equal members share a hash code.
     */
    override fun hashCode(): Int = uid?.hashCode() ?: 0

    override fun getIdInList() = uid

    override fun getFirstNameInList() = first_name

    override fun getLastNameInList() = last_name

    override fun getPhotoInList() = photo

    override fun getNameInList() = "$first_name $last_name"

    override fun getIntroduceInList(): String = TextJoiner.join(current_job_title, company, city, province_name, country_name)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(photo)
        parcel.writeString(relationship)
        parcel.writeValue(admin)
        parcel.writeString(current_job_title)
        parcel.writeString(company)
        parcel.writeString(city)
        parcel.writeString(province_name)
        parcel.writeString(country_name)
        parcel.writeString(member_type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GroupMemberModel> {
        override fun createFromParcel(parcel: Parcel): GroupMemberModel = GroupMemberModel(parcel)

        override fun newArray(size: Int): Array<GroupMemberModel?> = arrayOfNulls(size)
    }
}
