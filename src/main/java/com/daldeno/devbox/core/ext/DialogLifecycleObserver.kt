package com.daldeno.devbox.core.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [dismiss] when the observed lifecycle ends, so a dialog doesn't outlive its host. */
class DialogLifecycleObserver(private val dismiss: () -> Unit) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        source.lifecycle.removeObserver(this)
        dismiss()
    }
}
