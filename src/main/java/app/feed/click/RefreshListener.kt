package app.feed.click

import com.ajguan.library.EasyRefreshLayout
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity

/** Pull to refresh reloads the first page of feed notifications; load more asks for the next one. */
class RefreshListener(private val activity: FeedNotificationActivity) : EasyRefreshLayout.EasyEvent {
    override fun onRefreshing() {
        activity.page = 1
        activity.loadPage(activity.page, true)
    }

    override fun onLoadMore() {
        activity.page++
        activity.loadPage(activity.page, false)
    }
}
