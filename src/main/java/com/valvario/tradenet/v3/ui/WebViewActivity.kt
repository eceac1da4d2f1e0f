/*
 * Shows a WebView whose content comes from a static-HTML request. Setup turns on JavaScript and
 * zoom, sets the page and progress clients, then fetches the HTML and hands it to
 * StaticHtmlCallback together with the screen type from the intent. onDestroy stops loading and
 * clears the view before the activity is torn down.
 */
package com.valvario.tradenet.v3.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import app.callbacks.InAppWebViewClient
import app.callbacks.ProgressWebChromeClient
import callbacks.StaticHtmlCallback
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import app.net.ApiClients
import app.callback.ApiClient
import remote.ErrorCallback
import vc.CardApi
import util.bindUntilEvent
import app.toolbar.FancyToolbar

class WebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig = super.getToolbarConfig().apply {
        this.selected = true
    }

    fun String.removeBackslashes(): String {
        val s = replace("\\", "")
        return s.substring(0, s.length)
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.webView)?.stopLoading()
        // JavaScript is disabled and history and content are cleared before super.onDestroy runs.
        findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = false
        findViewById<WebView>(R.id.webView)?.clearHistory()
        findViewById<WebView>(R.id.webView)?.clearView()
        findViewById<WebView>(R.id.webView)?.removeAllViews()
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // The type defaults to 0 when the extra is missing; only type 4 changes the title here,
        // and every type is passed on to StaticHtmlCallback.
        val mType = intent.getIntExtra("key_web_view_type", 0)
        if (mType == 4) {
            title = "Acmelink"
        }
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        findViewById<WebView>(R.id.webView).requestFocus()

        findViewById<WebView>(R.id.webView).webViewClient = InAppWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = ProgressWebChromeClient()

        // bindUntilEvent ties the request to ON_DESTROY so its result is not delivered after the
        // activity is destroyed; errors go to ErrorCallback.
        ApiClient.handle(ApiClients.createService(CardApi::class.java).getStaticHtml()
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(StaticHtmlCallback(mType, this), ErrorCallback(this))
    }
}
