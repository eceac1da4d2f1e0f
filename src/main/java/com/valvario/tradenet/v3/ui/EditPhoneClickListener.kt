/*
 * A click handler that opens EditPhoneActivity from the context of the message provider it was
 * built with.
 */
package com.valvario.tradenet.v3.ui

import android.view.View
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity
import org.jetbrains.anko.startActivity

class EditPhoneClickListener(private val provider: SystemMessageActivity.MessageProvider) : (View) -> Unit {
    override fun invoke(p1: View) {
        provider.mContext.startActivity<EditPhoneActivity>()
    }
}
