package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.FeedSharePresenter2
import app.mvp.contract.FeedShareView

class FeedSharePresenter(var view: FeedShareView?) : FeedSharePresenter2 {

    override fun setView(baseView: Any?) {
        // The cast throws for a non-null object that is not a FeedShareView; null clears the view.
        view = baseView as FeedShareView?
    }

    override fun getView(): Any? = view

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
