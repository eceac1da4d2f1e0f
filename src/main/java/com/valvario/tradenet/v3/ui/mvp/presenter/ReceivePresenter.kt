/*
 * Makes no requests: its BlankView starts null and is assigned from outside, and its ON_DESTROY
 * handler only defers to the contract's default.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.BlankPresenter
import app.mvp.contract.BlankView

class ReceivePresenter : BlankPresenter {
    /** Null until a view is set. */
    override var view: BlankView? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
