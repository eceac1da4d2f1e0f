/*
 * Sends CardApi group-creation and code-scan requests on io() and reports through
 * ScanCodeCallback, where 0 and 1 mark scan success and failure and 2 and 3 mark group-creation
 * success and failure.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import vc.CardApi
import app.presenter.callback.ScanCodeCallback
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.callback.ApiClient
import app.mvp.contract.CardDetailPresenter
import app.mvp.contract.CardDetailView
import app.net.ApiClients
import util.KotlinUtil

class ScanCodePresenter(override var view: CardDetailView?) : CardDetailPresenter {

    override fun removeCards(name: String, cardIds: List<Int>) {
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).createGroup(name, cardIds))
                .compose(io())
                .compose(rxDialog(view?.dialogFragmentManager))
                .subscribe(ScanCodeCallback(this, 2),
                        ScanCodeCallback(this, 3))
    }

    override fun scanCode(code: String, content: Boolean) {
        val observable = ApiClient.wrap(ApiClients.createService(CardApi::class.java).scanCode(code))
                .compose(io())
        // The scan is tied to the view's lifecycle and needs an attached view, since view!! throws
        // on null.
        KotlinUtil.bindLifecycle(observable, view!!)
                .subscribe(ScanCodeCallback(this, 0), ScanCodeCallback(this, 1))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
