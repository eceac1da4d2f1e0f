/*
 * Handles the server's reply to an image upload from the card editor. On success it stores the
 * returned name in the activity field chosen by requestCode and loads the local file at filePath
 * into the matching image view. The two card-picture slots and the company-logo slot also keep the
 * path in the view's tag and show their delete button. Any failure only shows a toast.
 */
package upload

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.daldeno.devbox.core.ext.toast
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_edit_card.*

/**
 * An image of the card editor was uploaded: the server's name for it goes into the field of the
 * slot [requestCode] names (saved with the card later), and the slot shows the local file.
 */
class UploadResultHandler(
    private val requestCode: Int,
    private val activity: EditMyTelvaViaActivity,
    private val filePath: String
) : Consumer<BaseResponse<Any>> {
    override fun accept(response: BaseResponse<Any>) {
        // The uploaded file's name is whatever data prints as; null data gives a null name.
        val name = response.data?.toString()
        // A reply that isn't ok, or ok with no name, changes nothing. It shows the server's
        // message, or an empty toast when msg is null.
        if (!response.isOk || name.isNullOrEmpty()) {
            activity.toast(response.msg ?: "")
            return
        }
        with(activity) {
            // The request codes are the activity's own constants. Any code other than the first
            // three is treated as the company logo.
            when (requestCode) {
                requestCodeCardLogo -> {
                    logoUrl = name
                    // The logo slot is center-cropped like the others, but it gets no tag and has
                    // no delete button to show.
                    Glide.with(this).load(File(filePath)).centerCrop().into(iv_edit_card_logo)
                }
                requestCodeBusinessCardPicture -> {
                    businessCardPictureUrl = name
                    show(iv_edit_card_business_card_pic, iv_edit_card_business_card_pic_delete)
                }
                requestCodeBusinessCardPictureBack -> {
                    businessCardBackUrl = name
                    show(iv_edit_card_business_card_pic2, iv_edit_card_business_card_pic_delete2)
                }
                else -> {
                    companyLogoUrl = name
                    show(ecCompanyLogo, ecCompanyLogoDel)
                }
            }
        }
    }

    private fun show(slot: ImageView, deleteButton: View) {
        Glide.with(activity).load(File(filePath)).centerCrop().into(slot)
        // The tag keeps the local path of the picture now in the slot.
        slot.tag = filePath
        // The delete button becomes visible only once an upload for the slot has succeeded.
        deleteButton.visibility = View.VISIBLE
    }
}
