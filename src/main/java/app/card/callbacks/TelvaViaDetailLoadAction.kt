/*
 * A no-argument function object that asks the activity's presenter to load the card with the
 * activity's current cardId.
 */
package app.card.callbacks

import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity

class TelvaViaDetailLoadAction(private val activity: TelvaViaDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.mPresenter.loadCard(activity.cardId)
    }
}
