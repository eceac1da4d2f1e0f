package com.daldeno.devbox.core.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A presenter bound to a view of type [V]; it observes the view's lifecycle (the views add it with
 * lifecycle.addObserver), and binds its requests to that lifecycle.
 */
interface BasePresenter<V> : DefaultLifecycleObserver {
    var view: V?

    /** The lifecycle the presenter's requests end with: its view's, while it has one. */
    val lifecycleOwner: LifecycleOwner?
        get() = view as? LifecycleOwner
}
