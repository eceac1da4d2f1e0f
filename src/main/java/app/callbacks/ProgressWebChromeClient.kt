/*
 * Forwards load progress to the default WebChromeClient handling and adds nothing of its own.
 */
package app.callbacks

import android.webkit.WebChromeClient
import android.webkit.WebView

class ProgressWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }
}
