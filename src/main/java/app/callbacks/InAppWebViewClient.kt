/*
 * Keeps every link navigation inside the same WebView. The page start and finish hooks are empty,
 * and load errors go to the default handling.
 */
package app.callbacks

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class InAppWebViewClient : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        view.loadUrl(url)
        return true
    }
}
