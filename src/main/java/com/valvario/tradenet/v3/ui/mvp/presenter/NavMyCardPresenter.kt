package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import vc.CardApi
import com.valvario.tradenet.v3.bean.FeedSysNotice
import app.presenter.callback.PresenterConsumer
import com.daldeno.devbox.core.ext.io
import app.callback.ApiClient
import app.mvp.contract.ChatNoticePresenter
import app.mvp.contract.ChatNoticeView
import app.feed.click.LoadResultCallback
import app.net.ApiClients

class NavMyCardPresenter(override var view: ChatNoticeView?) : ChatNoticePresenter {

    fun updateCardState(cardId: String, isRefresh: Boolean) {
        // No view check or lifecycle binding here, so this runs even with no view attached.
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getCardDetail(cardId))
                .compose(io())
                .subscribe(LoadResultCallback(isRefresh, this),
                        PresenterConsumer(this, 0))
    }

    /** The view shows the notice (one without content means there is none). */
    fun onSysNoticeLoaded(notice: FeedSysNotice) {
        view?.showSysNotice(notice)
    }

    /** The notice is optional: a failed load leaves the screen as it is. */
    fun onSysNoticeError(error: Throwable) {
        error.printStackTrace()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
