package callbacks

import android.webkit.WebView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.HtmlBean
import com.valvario.tradenet.v3.ui.WebViewActivity
import io.reactivex.functions.Consumer

/**
 * Opens the page of [type] from the server's list of static pages: 1 privacy policy, 2 anti-spam
 * policy, 3 user agreement, 4 web log-in, 5 user guide. A page the server doesn't name stays blank.
 */
class StaticHtmlCallback(private val type: Int, private val activity: WebViewActivity) : Consumer<HtmlBean.DataBean> {
    override fun accept(pages: HtmlBean.DataBean) {
        val url = when (type) {
            1 -> pages.settingsPrivacyPolicy
            2 -> pages.settingsAntiSpamPolicy
            3 -> pages.settingsUserAgreement
            4 -> pages.webLoginIn
            5 -> pages.settingsUserGuide
            else -> null
        }
        if (!url.isNullOrEmpty()) {
            activity.findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }
}
