package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.EmptyPresenter
import app.mvp.contract.EmptyView

class SendCardPresenter : EmptyPresenter {
    /**
     * Null until setView is called; that cast throws for a non-null object that is not an
     * EmptyView.
     */
    var view: EmptyView? = null
    override fun setView(baseView: Any?) {
        view = baseView as EmptyView?
    }

    override fun getView(): Any? {
        return view
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
