/*
 * Keeps a nullable FeedShareView and issues no requests of its own; its only override runs on
 * ON_DESTROY and defers to the contract's default.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.FeedSharePresenter2
import app.mvp.contract.FeedShareView

class FeedSharePresenter(override var view: FeedShareView?) : FeedSharePresenter2 {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
