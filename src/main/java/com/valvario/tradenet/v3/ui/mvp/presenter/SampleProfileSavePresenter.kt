/*
 * Forwards a profile-save result or error to a new SampleProfileSaveCallback, mode 0 for success
 * and mode 1 for failure, and makes no request itself.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.contract.GroupNameView
import app.mvp.contract.GroupNoticePresenter
import app.presenter.callback.SampleProfileSaveCallback

class SampleProfileSavePresenter(override var view: GroupNameView?) : GroupNoticePresenter {

    /**
     * Builds a new callback for each result and passes it the value as is.
     */
    fun onSaveProfileResult(result: Any) = SampleProfileSaveCallback(this, 0).accept(result)

    fun onError(error: Throwable) = SampleProfileSaveCallback(this, 1).accept(error)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
