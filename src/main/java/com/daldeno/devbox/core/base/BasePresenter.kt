package com.daldeno.devbox.core.base

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A presenter bound to a view of type [V]; it observes the view's lifecycle (the views add it with
 * lifecycle.addObserver).
 */
interface BasePresenter<V> : DefaultLifecycleObserver {
    fun setView(baseView: Any?)

    fun getView(): Any?
}
