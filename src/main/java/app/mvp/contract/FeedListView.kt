/*
 * View callbacks for the feed list: loading and refresh states, showing or appending feed pages
 * that may be null, an unread count, and an empty state. It also covers per-feed results, which
 * carry the feed id, a position and a success flag.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.FeedItemData
import com.daldeno.devbox.core.base.BaseView

interface FeedListView : BaseView {

    fun finishRefresh()

    fun hideLoading()

    fun setRefreshing(refreshing: Boolean)

    fun showLoading()

    fun showFeeds(items: MutableList<FeedItemData>?)

    fun showUnread(count: Int)

    fun showEmptyState()

    fun appendFeeds(items: MutableList<FeedItemData>?)

    fun showFeedResult(feedId: String, position: Int, success: Boolean)

    /**
     * Like showFeedResult, but it also names the method of the action that ran.
     */
    fun showFeedAction(feedId: String, method: String, position: Int, success: Boolean)
}
