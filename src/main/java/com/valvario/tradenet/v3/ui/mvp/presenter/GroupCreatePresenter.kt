/*
 * Sends two CardApi requests, group creation and code scanning, on the io() scheduler and routes
 * each outcome to GroupCreateCallback, whose integer picks the branch: 0 and 1 for creation
 * success and failure, 2 and 3 for scan success and failure.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import vc.CardApi
import callback.GroupCreateCallback
import com.daldeno.devbox.core.ext.io
import app.callback.ApiClient
import app.mvp.contract.CardNoticePresenter
import app.mvp.contract.CardNoticeView
import app.net.ApiClients
import util.KotlinUtil

class GroupCreatePresenter(override var view: CardNoticeView?) : CardNoticePresenter {

    override fun removeMembers(name: String, cardIds: List<Int>) {
        // Posts createGroup with the given name and card ids, and this request is not tied to the
        // view's lifecycle.
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).createGroup(name, cardIds))
                .compose(io())
                .subscribe(GroupCreateCallback(this, 0),
                        GroupCreateCallback(this, 1))
    }

    override fun sendNotice(content: String?) {
        val observable = ApiClient.wrap(ApiClients.createService(CardApi::class.java).scanCode(content))
                .compose(io())
        // Only the scan is bound to the view's lifecycle, so it needs an attached view because
        // view!! throws on null.
        KotlinUtil.bindLifecycle(observable, view!!)
                .subscribe(GroupCreateCallback(this, 2),
                        GroupCreateCallback(this, 3))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

}
