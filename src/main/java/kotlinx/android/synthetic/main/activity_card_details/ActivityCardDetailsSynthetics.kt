/*
 * Typed views of the card details layout, one findViewById call per read with the id named like
 * the getter; the declared class sets findViewById's type argument, so a view of another class
 * under that id throws ClassCastException when the getter is read.
 */
package kotlinx.android.synthetic.main.activity_card_details

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.dovecard.app.R

/**
 * Reading before the layout is set, or on an activity whose layout lacks this id, finds no view.
 */
val Activity.iv_card_details_logo: ImageView get() = findViewById(R.id.iv_card_details_logo)
val Activity.card_detail_icon_edit_profile: ImageView get() = findViewById(R.id.card_detail_icon_edit_profile)
val Activity.tv_card_details_name: TextView get() = findViewById(R.id.tv_card_details_name)
val Activity.tv_card_details_job_title: TextView get() = findViewById(R.id.tv_card_details_job_title)
/**
 * When several views in the tree share an id, findViewById returns the first one its depth-first
 * search meets.
 */
val Activity.cardCompanyLogo: ImageView get() = findViewById(R.id.cardCompanyLogo)
val Activity.tv_card_details_company: TextView get() = findViewById(R.id.tv_card_details_company)
val Activity.cardMessageBtn: Button get() = findViewById(R.id.cardMessageBtn)
val Activity.cardCreateTime: TextView get() = findViewById(R.id.cardCreateTime)
val Activity.ll_card_details_collect: LinearLayout get() = findViewById(R.id.ll_card_details_collect)
val Activity.tv_card_details_email: TextView get() = findViewById(R.id.tv_card_details_email)
val Activity.tv_card_details_phone: TextView get() = findViewById(R.id.tv_card_details_phone)
val Activity.tv_card_details_website: TextView get() = findViewById(R.id.tv_card_details_website)
val Activity.cardAddressInfo: TextView get() = findViewById(R.id.cardAddressInfo)
val Activity.cardCountry: TextView get() = findViewById(R.id.cardCountry)
val Activity.iv_card_business_card_pic1: ImageView get() = findViewById(R.id.iv_card_business_card_pic1)
val Activity.iv_card_business_card_pic2: ImageView get() = findViewById(R.id.iv_card_business_card_pic2)
val Activity.ll_container_location: LinearLayout get() = findViewById(R.id.ll_container_location)
val Activity.tx_point_from: TextView get() = findViewById(R.id.tx_point_from)
val Activity.ll_card_details_priority: LinearLayout get() = findViewById(R.id.ll_card_details_priority)
/**
 * RatingBar keeps its rating as a float, moved in steps of its stepSize.
 */
val Activity.rb_card_details_priority: RatingBar get() = findViewById(R.id.rb_card_details_priority)
val Activity.ll_card_details_notes: LinearLayout get() = findViewById(R.id.ll_card_details_notes)
/**
 * Each read repeats the tree search, so code that uses a view many times can keep it in a local.
 */
val Activity.tv_card_details_notes: TextView get() = findViewById(R.id.tv_card_details_notes)
