/*
 * Takes the result of loading my own card. On success it stores every card field in the activity,
 * fills the name, job, company and email texts, loads the logo and both card pictures, and
 * attaches MyTelvaViaClickListener to the two pictures. On failure it toasts the error message.
 * The fields are stored before the views are filled and the listeners attached, so the values are
 * already in the activity when a picture can first be tapped.
 */
package app.card.callbacks

import android.widget.ImageView
import android.widget.TextView
import app.net.MediaUrls
import com.daldeno.devbox.core.ext.toast
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity
import io.reactivex.functions.Consumer

/**
 * Kind 0 shows the loaded card and keeps its fields in the activity under the names
 * MyTelvaViaClickListener hands to the editor (first_name from jobTitle, the front picture from
 * phone, ...); any other kind shows the error.
 */
class MyCardResultHandler(private val activity: MyTelvaViaActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(result: Any) {
        // The kind, fixed when the handler is made, chooses the cast: Throwable here and MyCard
        // below. A handler built with the wrong kind for its stream fails the cast.
        if (kind != 0) {
            (result as Throwable).message?.let { activity.toast(it) }
            return
        }
        val card = result as MyCard
        with(activity) {
            // Keep these pairings as they stand: they are the names under which each value reaches
            // the editor, so moving one changes what the editor receives.
            jobTitle = card.first_name
            website = card.last_name
            fax = card.email
            wechat = card.phone_country_code
            qq = card.job_title
            linkedin = card.company_name
            skype = card.company_address
            note = card.website
            whatsapp = card.logo
            position = card.country
            company = card.country_name
            firstName = card.city
            lastName = card.province
            phone = card.business_card_picture
            email = card.business_card_picture_back
            gender = card.industry
            address = card.industry_name

            // A missing first or last name becomes an empty string and trim removes the spare
            // space, so first name "Ana" with no last name shows "Ana".
            findViewById<TextView>(R.id.tv_card_details_name).text = "${card.first_name ?: ""} ${card.last_name ?: ""}".trim()
            findViewById<TextView>(R.id.tv_card_details_job_title).text = card.job_title
            findViewById<TextView>(R.id.tv_card_details_company).text = card.company_name
            findViewById<TextView>(R.id.tv_card_details_email).text = card.email
            // The logo loads with no placeholder, while both card pictures show
            // place_holder_business_card during loading and on failure.
            MediaUrls.loadImage(card.logo, MediaUrls.ImageType.CARD_LOGO).centerCrop()
                .into(findViewById<ImageView>(R.id.iv_card_details_logo))
            PictureLoader.load(card.business_card_picture, MediaUrls.ImageType.BUSINESS_CARD_PICTURE, R.drawable.place_holder_business_card)
                .into(findViewById<ImageView>(R.id.iv_card_business_card_pic1))
            PictureLoader.load(card.business_card_picture_back, MediaUrls.ImageType.BUSINESS_CARD_PICTURE_BACK, R.drawable.place_holder_business_card)
                .into(findViewById<ImageView>(R.id.iv_card_business_card_pic2))
            // Index 1 goes with the front picture and 2 with the back; each successful load sets
            // fresh listeners, replacing the earlier ones.
            findViewById<ImageView>(R.id.iv_card_business_card_pic1).setOnClickListener(MyTelvaViaClickListener(this, 1))
            findViewById<ImageView>(R.id.iv_card_business_card_pic2).setOnClickListener(MyTelvaViaClickListener(this, 2))
        }
    }
}
