/*
 * Mutable, parcelable record of a user's card: contact, company, image, login and group fields,
 * plus two names derived from first and last name. Equality and hashing rest on id alone, so a
 * card that is edited elsewhere still matches its older copy. writeToParcel and the Parcel
 * constructor move every field through the Parcel in one fixed order, and CREATOR rebuilds cards
 * through that constructor. toString hides authorization and password.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.daldeno.devbox.core.ext.BaseParcelable
import com.daldeno.devbox.core.ext.getLetters

class MyCard() : BaseParcelable {
    var id: Int = 0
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
    var country_name: String? = null
    var industry: Int = 0
    var industry_name: String? = null
    var description: String? = null
    var location: String? = null
    var updated_at: String? = null
    var invitation_code: String? = null
    var is_web_user: Int = 0
    var company_address: String? = null
    var website: String? = null
    var business_card_picture: String? = null
    var business_card_picture_back: String? = null
    var password: String? = null
    var qr_code: String? = null
    var company_logo: String? = null
    var zip: String? = null
    var original_group_id: String? = null
    var original_group_name: String? = null

    /**
     * Built on each read: nulls become empty strings before joining, and trim drops the spare
     * space. For example, "Ann" and null give "Ann ", then "Ann"; both null give "".
     */
    val name: String
        get() = ("${first_name ?: ""} ${last_name ?: ""}").trim()

    /**
     * Built on each read from getLetters over first and last name; it is neither stored nor
     * parcelled.
     */
    val shortName: String
        get() = getLetters(first_name, last_name)

    /**
     * Parcelled last, as the int 1 or 0.
     */
    var is_login: Boolean = false



    /**
     * Only id is compared, so two cards with the same id are equal even when every other field
     * differs, and any two cards left at the default id 0 are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyCard) return false
        return this.id == other.id
    }

    /**
     * Returns id, which keeps hashing in line with equals.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * Assigns the same backing value that setting the property directly would.
     */
    fun setIs_web_user(is_web_user: Int) {
        this.is_web_user = is_web_user
    }

    /**
     * authorization and password print as ***, while the other contact fields print as stored;
     * zip, the two group fields and is_login are not shown.
     */
    override fun toString(): String {
        return "MyCard(id=$id, first_name=$first_name, last_name=$last_name, email=$email, authorization=***, logo=$logo, tel_country_code=$tel_country_code, mobile=$mobile, phone_country_code=$phone_country_code, phone=$phone, fax=$fax, job_title=$job_title, company_name=$company_name, address=$address, city=$city, province=$province, country=$country, country_name=$country_name, industry=$industry, industry_name=$industry_name, description=$description, location=$location, updated_at=$updated_at, invitation_code=$invitation_code, is_web_user=$is_web_user, company_address=$company_address, website=$website, business_card_picture=$business_card_picture, business_card_picture_back=$business_card_picture_back, password=***, qr_code=$qr_code, company_logo=$company_logo)"
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field,
     * because Parcel values carry no names. Adding, removing or reordering a field means changing
     * both places, or later values get shifted on read. Strings may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(email)
        parcel.writeString(authorization)
        parcel.writeString(logo)
        parcel.writeString(tel_country_code)
        parcel.writeString(mobile)
        parcel.writeString(phone_country_code)
        parcel.writeString(phone)
        parcel.writeString(fax)
        parcel.writeString(job_title)
        parcel.writeString(company_name)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(province)
        parcel.writeString(country)
        parcel.writeString(country_name)
        parcel.writeInt(industry)
        parcel.writeString(industry_name)
        parcel.writeString(description)
        parcel.writeString(location)
        parcel.writeString(updated_at)
        parcel.writeString(invitation_code)
        parcel.writeInt(is_web_user)
        parcel.writeString(company_address)
        parcel.writeString(website)
        parcel.writeString(business_card_picture)
        parcel.writeString(business_card_picture_back)
        parcel.writeString(password)
        parcel.writeString(qr_code)
        parcel.writeString(company_logo)
        parcel.writeString(zip)
        parcel.writeString(original_group_id)
        parcel.writeString(original_group_name)
        parcel.writeInt(if (is_login) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyCard> = object : Parcelable.Creator<MyCard> {
            override fun createFromParcel(source: Parcel): MyCard = MyCard(source)
            // The array comes back filled with nulls for the caller to fill in.
            override fun newArray(size: Int): Array<MyCard?> = arrayOfNulls(size)
        }
    }

    /**
     * this() applies the defaults first, then the fields are read in exactly the order
     * writeToParcel wrote them.
     */
    constructor(source: Parcel) : this() {
        id = source.readInt()
        first_name = source.readString()
        last_name = source.readString()
        email = source.readString()
        authorization = source.readString()
        logo = source.readString()
        tel_country_code = source.readString()
        mobile = source.readString()
        phone_country_code = source.readString()
        phone = source.readString()
        fax = source.readString()
        job_title = source.readString()
        company_name = source.readString()
        address = source.readString()
        city = source.readString()
        province = source.readString()
        country = source.readString()
        country_name = source.readString()
        industry = source.readInt()
        industry_name = source.readString()
        description = source.readString()
        location = source.readString()
        updated_at = source.readString()
        invitation_code = source.readString()
        is_web_user = source.readInt()
        company_address = source.readString()
        website = source.readString()
        business_card_picture = source.readString()
        business_card_picture_back = source.readString()
        password = source.readString()
        qr_code = source.readString()
        company_logo = source.readString()
        zip = source.readString()
        original_group_id = source.readString()
        original_group_name = source.readString()
        // Any non-zero value reads as true, which matches the 1 or 0 that writeToParcel writes.
        is_login = source.readInt() != 0
    }

}
