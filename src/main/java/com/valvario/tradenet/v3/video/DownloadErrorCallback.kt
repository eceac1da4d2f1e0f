/*
 * Handles a failed download: reports the throwable to Crashlytics once the app is initialized,
 * then re-enables the player's download button.
 */
package com.valvario.tradenet.v3.video

import com.valvario.tradenet.v3.App
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DownloadErrorCallback(private val playerView: JzPlayerView) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        if (App.initialized) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
        playerView.download.isEnabled = true
    }
}
