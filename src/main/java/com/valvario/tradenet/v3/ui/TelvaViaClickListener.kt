/*
 * A click handler that opens TelvaViaDetailActivity for one card ID, using the context of the
 * message provider it holds.
 */
package com.valvario.tradenet.v3.ui

import android.view.View
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity

class TelvaViaClickListener(private val provider: SystemMessageActivity.MessageProvider, private val cardId: String) : (View) -> Unit {
    override fun invoke(p1: View) {
        TelvaViaDetailActivity.openByCardId(provider.mContext, cardId)
    }
}
