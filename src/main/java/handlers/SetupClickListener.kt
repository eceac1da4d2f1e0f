package handlers

import android.view.View
import android.widget.ImageView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import kotlinx.android.synthetic.main.activity_edit_card.*
import org.jetbrains.anko.startActivity

/**
 * The card editor's pickers. 0 industry and 1 country open the dictionary (its choice comes back
 * as a DictionarySelectEvent of code 2 or 3); 2 clears the industry; 3 picks the logo. The
 * picture slots, 4 front, 6 back and 8 company logo, show their picture when they hold one and
 * pick one when empty; 5, 7 and 9 delete the picture of the slot before them.
 */
class SetupClickListener(private val activity: EditMyTelvaViaActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity) {
            when (kind) {
                0 -> startActivity<DictionaryActivity>("type" to "industries", "code" to 2,
                    "select" to industryId.toString(), "title" to getString(R.string.hint_industry))
                1 -> startActivity<DictionaryActivity>("type" to "countries", "code" to 3,
                    "select" to countryCode, "title" to getString(R.string.select_country))
                2 -> {
                    industryId = 0
                    et_edit_industry.text = ""
                    et_edit_industry_clear.visibility = View.GONE
                }
                3 -> requestImagePick(requestCodeCardLogo)
                4 -> showOrPick(iv_edit_card_business_card_pic, requestCodeBusinessCardPicture)
                5 -> {
                    businessCardPictureUrl = ""
                    clear(iv_edit_card_business_card_pic, iv_edit_card_business_card_pic_delete)
                }
                6 -> showOrPick(iv_edit_card_business_card_pic2, requestCodeBusinessCardPictureBack)
                7 -> {
                    businessCardBackUrl = ""
                    clear(iv_edit_card_business_card_pic2, iv_edit_card_business_card_pic_delete2)
                }
                8 -> showOrPick(ecCompanyLogo, requestCodeCompanyLogo)
                else -> {
                    companyLogoUrl = ""
                    clear(ecCompanyLogo, ecCompanyLogoDel)
                }
            }
        }
    }

    private fun showOrPick(slot: ImageView, requestCode: Int) {
        val picture = slot.tag as? String
        if (picture.isNullOrEmpty()) activity.requestImagePick(requestCode) else activity.showImageDialog(picture, requestCode)
    }

    private fun clear(slot: ImageView, deleteButton: View) {
        slot.tag = null
        slot.setImageResource(R.drawable.icon_tap_to_edit)
        deleteButton.visibility = View.INVISIBLE
    }
}
