/*
 * Fills the image dialog's pinch-zoom view with a business card picture, using isBack to choose
 * the front or back image type and one drawable as both placeholder and error image. Tapping the
 * image dismisses the dialog through DialogDismissListener.
 */
package com.valvario.tradenet.v3.ui.card

import app.card.callbacks.DialogDismissListener
import app.dialog.NiceDialogCallback
import viewholder.DialogHolder
import app.net.MediaUrls.ImageType
import app.net.MediaUrls.MediaUrlBuilder
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.PinchImageView
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

class ImageDialogCallback(private val url: String, private val isBack: Boolean): NiceDialogCallback() {
    override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog) {
        (holder?.getView(R.id.iv_chat_image) as PinchImageView?)?.also {
            MediaUrlBuilder[url, if (!isBack) ImageType.BUSINESS_CARD_PICTURE else ImageType.BUSINESS_CARD_PICTURE_BACK]
                .dontAnimate().placeholder(2131165356)
                .error(2131165356)
                .into(it)

            it.setOnClickListener(DialogDismissListener(dialog, 0))
        }
    }
}
