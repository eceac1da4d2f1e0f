/*
 * Defines a Room entity for one contact card row that also passes between Android components as a
 * Parcelable and feeds list screens through ListUserModel. Identity is the string id alone, so two
 * rows with different details but equal ids count as the same in sets, maps and equals checks.
 * writeToParcel and the Parcel constructor must keep exactly the same field order and value types,
 * because a parcel stores values by position with no names. toMyCard builds a MyCard from the row,
 * filling several blank contact fields and both credentials from the card held by UserSession.
 */
package com.valvario.tradenet.v3.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.core.TextJoiner
import app.core.UserSession
import com.valvario.tradenet.v3.bean.ListUserModel
import com.valvario.tradenet.v3.bean.MyCard
import com.daldeno.devbox.core.ext.BaseParcelable

/**
 * Room persists the fields below as columns of this entity; the no-argument primary constructor
 * lets Room and the Parcel constructor create an empty instance and then assign fields.
 */
@Entity
class TelvaViaTable(): ListUserModel, BaseParcelable {
    /**
     * The key is non-null and defaults to an empty string, so the Parcel constructor turns a null
     * read into "" to keep this true.
     */
    @PrimaryKey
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
    var country_name: String? = null
    /**
     * Unlike the nullable strings around it, industry_name starts as "" while industry starts at
     * 0.
     */
    var industry: Int = 0
    var industry_name: String? = ""
    @Suppress("PropertyName")
    var is_unfollow: Boolean = false
    var description: String? = null
    var location: String? = null
    var updated_at: String? = null
    var created_at: String? = null
    var invitation_code: String? = null
    @Suppress("PropertyName")
    var is_web_user: Int = 0
    var company_address: String? = null
    var website: String? = null
    var company_logo: String? = null
    var business_card_picture: String? = null
    var business_card_picture_back: String? = null

    /**
     * Kept as an Int rather than a Boolean and parcelled with writeInt, unlike is_unfollow.
     */
    var isCollectedByTarget: Int = 0
    var time: String? = null
    var grade: Int = 0
    var note: String? = null
    var qr_code: String? = null

    var trash_id: String? = null
    var zip: String? = null
    var original_group_id: String? = null//目录的id值
    var original_group_name: String? = null//目录的名称
    var phone_num: String? = null


    /**
     * These three setters only assign their field; each gives a JVM setter whose name spells out
     * the whole property name, including its "is" prefix.
     */
    fun setIsCollectedByTarget(isCollectedByTarget: Int) {
        this.isCollectedByTarget = isCollectedByTarget
    }

    fun setIs_unfollow(is_unfollow: Boolean) {
        this.is_unfollow = is_unfollow
    }

    fun setIs_web_user(is_web_user: Int) {
        this.is_web_user = is_web_user
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelvaViaTable> = object : Parcelable.Creator<TelvaViaTable> {
            // Although declared nullable, this always returns a new instance read by the Parcel
            // constructor.
            override fun createFromParcel(source: Parcel): TelvaViaTable? = TelvaViaTable(source)

            override fun newArray(size: Int): Array<TelvaViaTable?> = arrayOfNulls(size)
        }
    }

    /**
     * Only id takes part, which keeps equals consistent with hashCode below; first_name, email and
     * all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes an instance of any subclass unequal to a plain
        // TelvaViaTable with the same id.
        if (javaClass != other?.javaClass) return false
        other as TelvaViaTable
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun getIdInList(): String = id

    override fun getNameInList(): String = fullName

    override fun getFirstNameInList(): String? = first_name

    override fun getLastNameInList(): String? = last_name

    override fun getPhotoInList(): String? = logo

    /**
     * Combines job title, company name, city, province and country in that order; any handling of
     * null or empty parts is left to TextJoiner.
     */
    override fun getIntroduceInList(): String = TextJoiner.join(job_title, company_name, city, province, country)

    /**
     * Uses whichever name is present. For example, first "Ann" with last null gives "Ann", both
     * null gives "", and "Ann" with "Lee" gives "Ann Lee"; trim only strips the outer ends of the
     * joined text.
     */
    val fullName: String
        get() {
            return when {
                last_name.isNullOrEmpty() -> first_name.orEmpty()
                first_name.isNullOrEmpty() -> last_name.orEmpty()
                else -> "$first_name $last_name".trim()
            }
        }

    /**
     * Contact fields such as names, email, phones, logo, updated_at, invitation_code and qr_code
     * take this row's value unless it is null or empty, then the session card's value, then "".
     * Company, address and group fields only turn null into "" with no session fallback.
     * created_at, time, grade, note, trash_id, phone_num, is_unfollow and isCollectedByTarget are
     * not copied.
     */
    fun toMyCard(): MyCard {
        return MyCard().apply {
            // authorization and password always come from the session card, never from this row's
            // own authorization field.
            authorization = UserSession.currentCard?.authorization ?: ""
            password = UserSession.currentCard?.password ?: ""
            // A non-numeric or out-of-range id falls back to 0; "42" gives 42, while "abc" or
            // "9999999999" give 0.
            id = this@TelvaViaTable.id.toIntOrNull() ?: 0
            // takeIf keeps the value only when it is non-null and non-empty. A first_name of ""
            // with a session first_name of "Bo" yields "Bo", and with no session card it yields
            // "".
            first_name = this@TelvaViaTable.first_name.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.first_name.orEmpty()
            last_name = this@TelvaViaTable.last_name.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.last_name.orEmpty()
            email = this@TelvaViaTable.email.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.email.orEmpty()
            logo = this@TelvaViaTable.logo.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.logo.orEmpty()
            tel_country_code = this@TelvaViaTable.tel_country_code.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.tel_country_code.orEmpty()
            mobile = this@TelvaViaTable.mobile.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.mobile.orEmpty()
            phone_country_code = this@TelvaViaTable.phone_country_code.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.phone_country_code.orEmpty()
            phone = this@TelvaViaTable.phone.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.phone.orEmpty()
            fax = this@TelvaViaTable.fax.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.fax.orEmpty()
            // From here the value is this row's own, with null turned into "" and the session card
            // never consulted.
            job_title = this@TelvaViaTable.job_title.orEmpty()
            company_name = this@TelvaViaTable.company_name.orEmpty()
            address = this@TelvaViaTable.address.orEmpty()
            city = this@TelvaViaTable.city.orEmpty()
            province = this@TelvaViaTable.province.orEmpty()
            country = this@TelvaViaTable.country.orEmpty()
            country_name = this@TelvaViaTable.country_name.orEmpty()
            // Passed through unchanged, so a row's default 0 stays 0 in the MyCard.
            industry = this@TelvaViaTable.industry
            industry_name = this@TelvaViaTable.industry_name.orEmpty()
            description = this@TelvaViaTable.description.orEmpty()
            location = this@TelvaViaTable.location.orEmpty()
            updated_at = this@TelvaViaTable.updated_at.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.updated_at.orEmpty()
            invitation_code = this@TelvaViaTable.invitation_code.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.invitation_code.orEmpty()
            is_web_user = this@TelvaViaTable.is_web_user
            company_address = this@TelvaViaTable.company_address.orEmpty()
            website = this@TelvaViaTable.website.orEmpty()
            company_logo = this@TelvaViaTable.company_logo.orEmpty()
            business_card_picture = this@TelvaViaTable.business_card_picture.orEmpty()
            business_card_picture_back = this@TelvaViaTable.business_card_picture_back.orEmpty()
            qr_code = this@TelvaViaTable.qr_code.takeIf { it?.isNotEmpty() == true }
                ?: UserSession.currentCard?.qr_code.orEmpty()
            zip = this@TelvaViaTable.zip.orEmpty()
            original_group_id = this@TelvaViaTable.original_group_id.orEmpty()
            original_group_name = this@TelvaViaTable.original_group_name.orEmpty()
        }
    }

    override fun toString(): String {
        // The authorization value is masked so it never appears in logs or debug output; every
        // other field is printed as stored.
        return "TelvaViaTable(id='$id', first_name=$first_name, last_name=$last_name, email=$email, authorization=***, logo=$logo, tel_country_code=$tel_country_code, mobile=$mobile, phone_country_code=$phone_country_code, phone=$phone, fax=$fax, job_title=$job_title, company_name=$company_name, address=$address, city=$city, province=$province, country=$country, country_name=$country_name, industry=$industry, industry_name=$industry_name, is_unfollow=$is_unfollow, description=$description, location=$location, updated_at=$updated_at, created_at=$created_at, invitation_code=$invitation_code, is_web_user=$is_web_user, company_address=$company_address, website=$website, company_logo=$company_logo, business_card_picture=$business_card_picture, business_card_picture_back=$business_card_picture_back, isCollectedByTarget=$isCollectedByTarget, time=$time, grade=$grade, note=$note, qr_code=$qr_code, trash_id=$trash_id, zip=$zip, original_group_id=$original_group_id, original_group_name=$original_group_name, phone_num=$phone_num)"
    }

    /**
     * The write order here is the read order in the Parcel constructor; adding, removing or moving
     * a field on one side only shifts every later read onto the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(first_name)
        writeString(last_name)
        writeString(email)
        writeString(authorization)
        writeString(logo)
        writeString(tel_country_code)
        writeString(mobile)
        writeString(phone_country_code)
        writeString(phone)
        writeString(fax)
        writeString(job_title)
        writeString(company_name)
        writeString(address)
        writeString(city)
        writeString(province)
        writeString(country)
        writeString(country_name)
        writeInt(industry)
        writeString(industry_name)
        // The Boolean is stored as one byte, 1 or 0, and the matching read treats any nonzero byte
        // as true.
        writeByte((if (is_unfollow) 1 else 0).toByte())
        writeString(description)
        writeString(location)
        writeString(updated_at)
        writeString(created_at)
        writeString(invitation_code)
        // Written with writeInt to match readInt on the reading side; switching one side to
        // another width would misalign the fields after it.
        writeInt(is_web_user)
        writeString(company_address)
        writeString(website)
        writeString(company_logo)
        writeString(business_card_picture)
        writeString(business_card_picture_back)
        writeInt(isCollectedByTarget)
        writeString(time)
        writeInt(grade)
        writeString(note)
        writeString(qr_code)
        writeString(trash_id)
        writeString(zip)
        writeString(original_group_id)
        writeString(original_group_name)
        writeString(phone_num)
    }

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes. Nullable
     * strings keep a null, while id alone is coerced to "".
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString().orEmpty()
        first_name = parcel.readString()
        last_name = parcel.readString()
        email = parcel.readString()
        authorization = parcel.readString()
        logo = parcel.readString()
        tel_country_code = parcel.readString()
        mobile = parcel.readString()
        phone_country_code = parcel.readString()
        phone = parcel.readString()
        fax = parcel.readString()
        job_title = parcel.readString()
        company_name = parcel.readString()
        address = parcel.readString()
        city = parcel.readString()
        province = parcel.readString()
        country = parcel.readString()
        country_name = parcel.readString()
        industry = parcel.readInt()
        industry_name = parcel.readString()
        // Any nonzero byte becomes true, matching the 1 or 0 written for is_unfollow.
        is_unfollow = parcel.readByte() != 0.toByte()
        description = parcel.readString()
        location = parcel.readString()
        updated_at = parcel.readString()
        created_at = parcel.readString()
        invitation_code = parcel.readString()
        is_web_user = parcel.readInt()
        company_address = parcel.readString()
        website = parcel.readString()
        company_logo = parcel.readString()
        business_card_picture = parcel.readString()
        business_card_picture_back = parcel.readString()
        isCollectedByTarget = parcel.readInt()
        time = parcel.readString()
        grade = parcel.readInt()
        note = parcel.readString()
        qr_code = parcel.readString()
        trash_id = parcel.readString()
        zip = parcel.readString()
        original_group_id = parcel.readString()
        original_group_name = parcel.readString()
        // phone_num is the last value written, so this read finishes the parcel data for this
        // object.
        phone_num = parcel.readString()
    }


}
