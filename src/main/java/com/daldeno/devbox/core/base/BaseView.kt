package com.daldeno.devbox.core.base

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/** A presenter's view: a screen or fragment, whose lifecycle bounds the presenter's requests. */
interface BaseView : LifecycleOwner {
    /** Where the view's loading and other dialogs are shown. */
    val dialogFragmentManager: FragmentManager?
}
