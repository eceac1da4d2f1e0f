package app.callbacks

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

/** Covers a screen whose content failed to load, or is gone, with a notice. */
class ErrorOverlay(private val activity: Activity) {
    /** Puts the notice over everything in [container]; shown once per container. */
    fun show(container: ViewGroup) {
        if (container.findViewById<ViewGroup>(com.dovecard.app.R.id.errorOverlay) != null) return
        LayoutInflater.from(activity).inflate(com.dovecard.app.R.layout.view_error_overlay, container, true)
    }
}
