/*
 * Reloads the collected card list from getCollectList, bound to lifecycleOwner;
 * TelvaViaHomeCallback gets tag 0 on success and tag 1 on failure.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import vc.CardApi
import app.presenter.callback.TelvaViaHomeCallback
import app.callback.ApiClient
import com.daldeno.devbox.core.ext.io
import app.mvp.contract.CardListPresenter
import app.mvp.contract.CardListView
import app.net.ApiClients
import util.bindLifecycle

class TelvaViaHomePresenter(view: CardListView?) : CardListPresenter {

    override var view: CardListView? = view

    override fun refresh() {
        ApiClient.call(ApiClients.createService(CardApi::class.java).getCollectList())
            .compose(io())
            .bindLifecycle(lifecycleOwner!!)
            .subscribe(TelvaViaHomeCallback(this, 0), TelvaViaHomeCallback(this, 1))
    }
}
