/*
 * Shows the user's own business card. Each time the activity resumes it requests the card detail
 * and passes the result and any error to MyCardResultHandler instances that get this activity. The
 * public fields hold the card's contact values, and nothing in this file writes them. Both the
 * toolbar's left button and the back key set result code 999 before closing. showImageDialog opens
 * a dialog with a pinchable image of the card's front or back.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import vc.CardApi
import util.KotlinUtil
import app.card.callbacks.DialogDismissListener
import app.card.callbacks.MyTelvaViaClickListener
import app.card.callbacks.MyCardResultHandler
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.PinchImageView
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import app.callback.ApiClient
import app.net.ApiClients
import app.net.MediaUrls
import app.toolbar.FancyToolbar

/**
 *
 * 我的名片
 */
class MyTelvaViaActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_my_biz_card

    /**
     * These stay null, and gender stays at DEFAULT_VALUE, until code outside this file sets them.
     */
    @JvmField
    var firstName: String? = null
    @JvmField
    var lastName: String? = null
    @JvmField
    var phone: String? = null
    @JvmField
    var email: String? = null
    @JvmField
    var gender = DEFAULT_VALUE
    @JvmField
    var address: String? = null
    @JvmField
    var jobTitle: String? = null
    @JvmField
    var website: String? = null
    @JvmField
    var fax: String? = null
    @JvmField
    var mobile: String? = null
    @JvmField
    var wechat: String? = null
    @JvmField
    var qq: String? = null
    @JvmField
    var linkedin: String? = null
    @JvmField
    var skype: String? = null
    @JvmField
    var whatsapp: String? = null
    @JvmField
    var note: String? = null
    @JvmField
    var company: String? = null
    @JvmField
    var position: String? = null

    /**
     * Makes the toolbar selected and transparent. Its left click returns the same 999 result code
     * as the back key.
     */
    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val toolbarConfig = super.getToolbarConfig()
        toolbarConfig.selected = true
        toolbarConfig.transparent = true
        toolbarConfig.onLeftClick = { _: TextView ->
            setResult(999)
            finish()
        }
        return toolbarConfig
    }

    override fun onBackPressed() {
        // Set before super, whose finish hands the result on.
        setResult(999)
        super.onBackPressed()
        finish()
    }

    /**
     * Runs on every resume, so the card is fetched again whenever the screen comes back into view.
     * The request is bound until ON_DESTROY.
     */
    override fun onResume() {
        super.onResume()
        //获取名片
        ApiClient.wrap(
            KotlinUtil.bindUntilEvent(
                ApiClients.create(CardApi::class.java).getMyCardDetail("").compose(io()),
                this,
                Lifecycle.Event.ON_DESTROY
            ).compose(rxDialog(supportFragmentManager))
        ).subscribe(MyCardResultHandler(this, 0),
                MyCardResultHandler(this, 1))
    }

    override fun onSetupActivity(savedState: Bundle?) {
        setTitle(getString(R.string.my_biz_card))
        // The edit row is handled by MyTelvaViaClickListener with index 0.
        findViewById<LinearLayout>(R.id.ll_my_card_edit).setOnClickListener(MyTelvaViaClickListener(this, 0))
    }

    /**
     * Fills the dialog view. If the view holder holds a PinchImageView under iv_chat_image, it
     * loads url with the back or front card image type, without animation, and a tap on the image
     * dismisses the dialog. Otherwise it does nothing.
     */
    class TelvaViaImageConvertor(private val url: String, private val isBack: Boolean) : NiceDialogCallback() {

        override fun convertView(viewHolder: DialogHolder?, dialog: BaseNiceDialog) {
            val photoView = viewHolder?.getView(R.id.iv_chat_image) as PinchImageView?
            if (photoView != null) {
                val type = if (isBack) MediaUrls.ImageType.BUSINESS_CARD_PICTURE_BACK else MediaUrls.ImageType.BUSINESS_CARD_PICTURE
                MediaUrls.getMediaUrl(url, type)
                    .dontAnimate()
                    .placeholder(2131165356)
                    .error(2131165356)
                    .into(photoView)
                photoView.setOnClickListener(DialogDismissListener(dialog, 5))
            }
        }
    }

    fun showImageDialog(url: String, isBack: Boolean) {
        // An empty url returns at once, so no dialog is shown.
        if (url.isEmpty()) return

        val dialog = NiceDialog()
        dialog.layoutId = R.layout.dialog_img
        dialog.convertListener = TelvaViaImageConvertor(url, isBack)
        dialog.outCancel = true
        dialog.show(supportFragmentManager)
    }

    companion object {
        /**
         * Starting value of gender.
         */
        const val DEFAULT_VALUE = 0
    }
}
