package app.card.callbacks

import com.ajguan.library.EasyRefreshLayout
import com.daldeno.devbox.core.ext.toast
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity
import io.reactivex.functions.Consumer

/** A failed page of feed notifications: the refresh and load-more stop, and the error's message shows. */
class ErrorConsumer(private val activity: FeedNotificationActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.findViewById<EasyRefreshLayout>(R.id.er_notification)?.run {
            refreshComplete()
            loadMoreComplete()
        }
        activity.adapter.loadMoreFail()
        t.message?.let { activity.toast(it) }
    }
}
