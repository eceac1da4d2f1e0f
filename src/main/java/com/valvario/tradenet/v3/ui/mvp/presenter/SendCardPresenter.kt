/*
 * Holds an EmptyView that starts null and is assigned from outside; it makes no requests, and its
 * ON_DESTROY handler defers to the contract's default.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.EmptyPresenter
import app.mvp.contract.EmptyView

class SendCardPresenter : EmptyPresenter {
    /**
     * Null until a view is set.
     */
    override var view: EmptyView? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
