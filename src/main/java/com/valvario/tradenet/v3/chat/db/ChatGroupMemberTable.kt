/*
 * Carries one chat group member's profile as mostly nullable String and Int fields, and serves it
 * to list screens through the ListUserModel getters. The name getters return the first and last
 * name, getFullName joins them, and the introduce line is built by TextJoiner.join from job and
 * location fields. Parceling goes through BaseParcelable: the Parcel constructor reads all thirty
 * values in the order writeToParcel writes them, and the companion's CREATOR exposes that
 * constructor. Equality checks id plus a set of name, contact and job fields, while the hash uses
 * id alone.
 */
package com.valvario.tradenet.v3.chat.db

import android.os.Parcel
import android.os.Parcelable
import com.valvario.tradenet.v3.bean.ListUserModel
import com.daldeno.devbox.core.ext.BaseParcelable
import app.core.TextJoiner

/**
 * The no-arg constructor leaves id as "", every nullable field null and every Int 0. The Parcel
 * constructor starts from this state.
 */
class ChatGroupMemberTable() : ListUserModel, BaseParcelable {
    /**
     * The only non-null String field, which lets hashCode and getIdInList use it without a null
     * check.
     */
    var id: String = ""
    var first_name: String? = null
    var last_name: String? = null
    var email: String? = null
    var authorization: String? = null
    var logo: String? = null
    var tel_country_code: String? = null
    var mobile: String? = null
    var phone_country_code: String? = null
    var phone: String? = null
    var fax: String? = null
    var job_title: String? = null
    var company_name: String? = null
    var address: String? = null
    var city: String? = null
    var province: String? = null
    var country: String? = null
    var industry: Int = 0
    var description: String? = null
    var location: String? = null
    var updated_at: String? = null
    var invitation_code: String? = null
    var is_web_user: Int = 0
    var company_address: String? = null
    var website: String? = null
    var business_card_picture: String? = null

    var isCollectedByTarget: Int = 0

    var time: String? = null
    var grade: Int = 0
    var note: String? = null

    /**
     * Only id, the two names, tel_country_code, mobile, company_name, email, logo and job_title
     * take part. Members that differ only in phone, address, grade, note or the other fields
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatGroupMemberTable) return false

        if (id != other.id) return false
        if (first_name != other.first_name) return false
        if (last_name != other.last_name) return false
        if (tel_country_code != other.tel_country_code) return false
        if (mobile != other.mobile) return false
        if (company_name != other.company_name) return false
        if (email != other.email) return false
        if (logo != other.logo) return false
        if (job_title != other.job_title) return false

        return true
    }

    /**
     * Hashing id alone stays consistent with equals, because members that are equal always share
     * an id. Members with the same id but different names land in the same bucket and then compare
     * unequal.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * authorization is printed as *** so its value never appears in the returned text. grade and
     * note are not included.
     */
    override fun toString(): String {
        return "TelvaViaTable(id='$id', first_name=$first_name, last_name=$last_name, email=$email, authorization=***, logo=$logo, tel_country_code=$tel_country_code, mobile=$mobile, phone_country_code=$phone_country_code, phone=$phone, fax=$fax, job_title=$job_title, company_name=$company_name, address=$address, city=$city, province=$province, country=$country, industry=$industry, description=$description, location=$location, updated_at=$updated_at, invitation_code=$invitation_code, is_web_user=$is_web_user, company_address=$company_address, website=$website, business_card_picture=$business_card_picture, isCollectedByTarget=$isCollectedByTarget, time=$time)"
    }

    /**
     * Reads the thirty values in the order writeToParcel writes them. id falls back to "" because
     * it is non-null, while the other strings keep any null that was written.
     */
    constructor(p: Parcel) : this() {
        id = p.readString() ?: ""
        first_name = p.readString()
        last_name = p.readString()
        email = p.readString()
        authorization = p.readString()
        logo = p.readString()
        tel_country_code = p.readString()
        mobile = p.readString()
        phone_country_code = p.readString()
        phone = p.readString()
        fax = p.readString()
        job_title = p.readString()
        company_name = p.readString()
        address = p.readString()
        city = p.readString()
        province = p.readString()
        country = p.readString()
        industry = p.readInt()
        description = p.readString()
        location = p.readString()
        updated_at = p.readString()
        invitation_code = p.readString()
        is_web_user = p.readInt()
        company_address = p.readString()
        website = p.readString()
        business_card_picture = p.readString()
        isCollectedByTarget = p.readInt()
        time = p.readString()
        grade = p.readInt()
        note = p.readString()
    }

    /**
     * Writes thirty values, and their order must match the Parcel constructor exactly. Adding a
     * field means adding it at the same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(first_name)
        dest.writeString(last_name)
        dest.writeString(email)
        dest.writeString(authorization)
        dest.writeString(logo)
        dest.writeString(tel_country_code)
        dest.writeString(mobile)
        dest.writeString(phone_country_code)
        dest.writeString(phone)
        dest.writeString(fax)
        dest.writeString(job_title)
        dest.writeString(company_name)
        dest.writeString(address)
        dest.writeString(city)
        dest.writeString(province)
        dest.writeString(country)
        dest.writeInt(industry)
        dest.writeString(description)
        dest.writeString(location)
        dest.writeString(updated_at)
        dest.writeString(invitation_code)
        dest.writeInt(is_web_user)
        dest.writeString(company_address)
        dest.writeString(website)
        dest.writeString(business_card_picture)
        dest.writeInt(isCollectedByTarget)
        dest.writeString(time)
        dest.writeInt(grade)
        dest.writeString(note)
    }

    override fun getFirstNameInList(): String? {
        return first_name
    }

    override fun getIdInList(): String {
        return id
    }

    /**
     * Passes job title, company, city, province and country to TextJoiner.join, in that order.
     */
    override fun getIntroduceInList(): String {
        return TextJoiner.join(job_title, company_name, city, province, country)
    }

    override fun getLastNameInList(): String? {
        return last_name
    }

    /**
     * The list shows the combined name from getFullName rather than either part alone.
     */
    override fun getNameInList(): String {
        return getFullName()
    }

    override fun getPhotoInList(): String? {
        return logo
    }

    fun getIsCollectedByTarget(): Int {
        return isCollectedByTarget
    }

    fun setIsCollectedByTarget(isCollectedByTarget: Int) {
        this.isCollectedByTarget = isCollectedByTarget
    }

    fun getIs_web_user(): Int {
        return is_web_user
    }

    fun setIs_web_user(is_web_user: Int) {
        this.is_web_user = is_web_user
    }

    /**
     * Missing parts become empty before trimming. For example, first "Ana" and last null give "Ana
     * " and then "Ana", and both null give "".
     */
    fun getFullName(): String {
        return "${first_name.orEmpty()} ${last_name.orEmpty()}".trim()
    }

    companion object Companion {
        /** Static Field for Creator  */
        @JvmField val CREATOR: Parcelable.Creator<ChatGroupMemberTable> = object : Parcelable.Creator<ChatGroupMemberTable> {
            override fun createFromParcel(`in`: Parcel): ChatGroupMemberTable {
                return ChatGroupMemberTable(`in`)
            }

            override fun newArray(size: Int): Array<ChatGroupMemberTable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
