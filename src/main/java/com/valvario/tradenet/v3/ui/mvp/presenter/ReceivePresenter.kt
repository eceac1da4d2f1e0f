package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.BlankPresenter
import app.mvp.contract.BlankView

class ReceivePresenter : BlankPresenter {
    /**
     * Null until setView is called; that cast throws for a non-null object that is not a
     * BlankView.
     */
    var view: BlankView? = null

    override fun setView(baseView: Any?) {
        view = baseView as BlankView?
    }

    override fun getView(): Any? {
        return view
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
