/*
 * Issues the card screen's network requests: each builds a CardApi or FeedApi service through
 * ApiClients, runs the call on io(), and hands the outcome to a callback that gets this presenter
 * and an integer tag. The tag lets one CardDetailsCallback class tell the cases apart: 0 for a
 * failed detail load, 4 for a followed author, 5 and 6 for the grade and note update.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import android.annotation.SuppressLint
import vc.CardApi
import vc.FeedApi
import app.presenter.callback.CardDetailsCallback
import app.callback.ApiClient
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.mvp.contract.CardDetailsPresenterApi
import app.mvp.contract.CardDetailsView
import app.dispatch.ActionDispatcher
import app.feed.click.LoadResultCallback
import app.net.ApiClients
import util.bindLifecycle

class CardDetailsPresenter(view: CardDetailsView?) : CardDetailsPresenterApi {
    override var view: CardDetailsView? = view

    @SuppressLint("CheckResult")
    fun loadCardDetails(cardId: String, isRefresh: Boolean = false) {
        val api = ApiClients.createService(CardApi::class.java)
        // Success goes to LoadResultCallback with isRefresh; failure goes to tag 0.
        ApiClient.call(api.getCardDetail(cardId))
            .compose(io())
            .subscribe(LoadResultCallback(this, isRefresh), CardDetailsCallback(this, 0))
    }

    fun loadCard(authorId: String?) {
        // A null or empty author id sends no request.
        if (authorId.isNullOrEmpty()) {
            return
        }

        val api = ApiClients.createService(FeedApi::class.java)
        // Follow errors are passed to ActionDispatcher.NOOP_ERROR.
        ApiClient.call(api.followAuthor(authorId))
            .compose(io())
            .subscribe(CardDetailsCallback(this, 4), ActionDispatcher.NOOP_ERROR)
    }

    /**
     * Connects with the card: sends my card to it. Success shows "invitation sent" (tag 1), errors
     * the message (tag 2).
     */
    @SuppressLint("CheckResult")
    fun connect(cardId: String) {
        val api = ApiClients.createService(CardApi::class.java)
        ApiClient.call(api.sendPost(cardId, ""))
            .compose(io())
            .compose(rxDialog(view?.dialogFragmentManager))
            .subscribe(CardDetailsCallback(this, 1), CardDetailsCallback(this, 2))
    }

    @SuppressLint("CheckResult")
    fun updateCard(cardId: String, grade: String, note: String) {
        // Needed because bindLifecycle below unwraps lifecycleOwner with !!, which would throw on
        // null.
        if (lifecycleOwner == null) return
        val api = ApiClients.createService(CardApi::class.java)
        // Unlike the other calls, this Observable is subscribed without ApiClient.call.
        api.gradeNote(cardId, grade, note)
            .compose(io())
            .bindLifecycle(lifecycleOwner!!)
            .compose(rxDialog(view?.dialogFragmentManager))
            .subscribe(
                CardDetailsCallback(this, 5),
                CardDetailsCallback(this, 6)
            )
    }
}
