package com.luck.picture.lib

import android.view.View
import app.card.callbacks.TelvaViaDetailLoadAction
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

/**
 * The follow / unfollow item of the card detail's more menu (the app's own listener, named as the
 * code calls it): closes the menu and toggles following the card's author.
 */
class l_2(
    private val dialog: BaseNiceDialog?,
    private val isUnfollow: Boolean,
    private val activity: TelvaViaDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        TelvaViaDetailLoadAction(activity).invoke()
    }
}
