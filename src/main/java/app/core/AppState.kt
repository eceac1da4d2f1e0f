package app.core

import com.valvario.tradenet.v3.App

/**
 * Marks that a signed-in session has started. MainActivity.onDestroy clears the same flag.
 */
object AppState {
    fun markSessionReady() {
        App.initialized = true
    }
}
