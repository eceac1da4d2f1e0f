/*
 * Typed getters for the card editor's views, each a findViewById with the id of the same name on
 * every read; SetupClickListener and FocusChangeListener reach the editor's views through these.
 */
package kotlinx.android.synthetic.main.activity_edit_card

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Activity.et_edit_first_name: EditText get() = findViewById(R.id.et_edit_first_name)
val Activity.et_edit_last_name: EditText get() = findViewById(R.id.et_edit_last_name)
val Activity.et_edit_job_title: EditText get() = findViewById(R.id.et_edit_job_title)
val Activity.et_edit_company_name: EditText get() = findViewById(R.id.et_edit_company_name)
val Activity.et_edit_company_address: EditText get() = findViewById(R.id.et_edit_company_address)
val Activity.et_edit_card_website: EditText get() = findViewById(R.id.et_edit_card_website)
val Activity.ecEmailInput: EditText get() = findViewById(R.id.ecEmailInput)
val Activity.ecCityInput: EditText get() = findViewById(R.id.ecCityInput)
val Activity.ecProvinceInput: EditText get() = findViewById(R.id.ecProvinceInput)
val Activity.ecZipText: EditText get() = findViewById(R.id.ecZipText)
val Activity.ecCountryText: TextView get() = findViewById(R.id.ecCountryText)
/**
 * A TextView, not an EditText: SetupClickListener's kind 2 empties it and hides
 * et_edit_industry_clear when the industry is cleared.
 */
val Activity.et_edit_industry: TextView get() = findViewById(R.id.et_edit_industry)
val Activity.et_edit_industry_clear: View get() = findViewById(R.id.et_edit_industry_clear)
val Activity.iv_edit_card_logo: ImageView get() = findViewById(R.id.iv_edit_card_logo)
/**
 * The picture slots keep their picture string in the view's tag: SetupClickListener shows the
 * picture when the tag is set and non-empty, asks for a pick otherwise, and sets the tag back to
 * null on delete.
 */
val Activity.iv_edit_card_business_card_pic: ImageView get() = findViewById(R.id.iv_edit_card_business_card_pic)
val Activity.iv_edit_card_business_card_pic2: ImageView get() = findViewById(R.id.iv_edit_card_business_card_pic2)
/**
 * The delete controls are typed only as View; SetupClickListener makes them INVISIBLE, so they
 * still keep their space in the layout.
 */
val Activity.iv_edit_card_business_card_pic_delete: View get() = findViewById(R.id.iv_edit_card_business_card_pic_delete)
val Activity.iv_edit_card_business_card_pic_delete2: View get() = findViewById(R.id.iv_edit_card_business_card_pic_delete2)
val Activity.ecCompanyLogo: ImageView get() = findViewById(R.id.ecCompanyLogo)
val Activity.ecCompanyLogoDel: View get() = findViewById(R.id.ecCompanyLogoDel)
/**
 * FocusChangeListener sets this list and its container to GONE together.
 */
val Activity.rv_address_suggestion: RecyclerView get() = findViewById(R.id.rv_address_suggestion)
val Activity.rv_address_suggestion_container: View get() = findViewById(R.id.rv_address_suggestion_container)
