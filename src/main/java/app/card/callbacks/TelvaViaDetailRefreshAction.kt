/*
 * A no-argument action that sends CardApi.deleteCollect for the activity's card, wrapped by
 * ApiClient, run with io() and a dialog on the presenter view's fragment manager. Success goes to
 * CallbackDispatcher with the presenter and card id, and errors go to CardDetailsCallback in mode
 * 3.
 */
package app.card.callbacks

import vc.CardApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.net.ApiClients
import app.presenter.callback.CardDetailsCallback
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog

class TelvaViaDetailRefreshAction(private val activity: TelvaViaDetailActivity) : () -> Unit {

    override fun invoke() {
        // The card id is read on each invoke, not at construction, so it is the one current when
        // the action runs.
        val cardId = activity.cardId
        val presenter = activity.mPresenter
        val view = presenter.view
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).deleteCollect(cardId))
                .compose(io())
                .compose(rxDialog(view?.dialogFragmentManager))
                .subscribe(CallbackDispatcher(presenter, cardId), CardDetailsCallback(presenter, 3))
    }
}
