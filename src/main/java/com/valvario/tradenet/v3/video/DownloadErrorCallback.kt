package com.valvario.tradenet.v3.video

import com.valvario.tradenet.v3.App
import x9.f_2

class DownloadErrorCallback(private val playerView: JzPlayerView) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        if (App.initialized) {
            f_2.a().b(t)
        }
        // This runs on every failure and re-enables the button that onDownloadClick disabled.
        playerView.download.isEnabled = true
    }
}
