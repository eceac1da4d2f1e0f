package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.GroupNameView
import app.mvp.contract.GroupNoticePresenter
import app.presenter.callback.SampleProfileSaveCallback

class SampleProfileSavePresenter(var view: GroupNameView?) : GroupNoticePresenter {
    override fun setView(baseView: Any?) {
        // The cast throws for a non-null object that is not a GroupNameView; null clears the view.
        view = baseView as GroupNameView?
    }

    override fun getView(): Any? = view

    fun onSaveProfileResult(result: Any) = SampleProfileSaveCallback(this, 0).accept(result)

    fun onError(error: Throwable) = SampleProfileSaveCallback(this, 1).accept(error)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
