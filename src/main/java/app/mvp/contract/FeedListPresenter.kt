/*
 * Presenter contract for the feed list: it pages with loadMore and reload, acts on single feeds by
 * id, and follows a user whose id may be null. It also clears the unread count and reads an item
 * by position.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.FeedItemData
import com.daldeno.devbox.core.base.BasePresenter

interface FeedListPresenter : BasePresenter<FeedListView> {

    fun setLoading(loading: Boolean)

    fun commentFeed(feedId: String, comment: String)

    fun shareFeed(feedId: String)

    /**
     * Note that index arrives as a String, not an Int.
     */
    fun likeFeed(feedId: String, index: String)

    fun followUser(otherUid: String?, following: Boolean)

    fun reportFeed(feedId: String, msgId: String)

    fun deleteFeed(feedId: String)

    fun loadMore()

    fun reload()

    /** Sets the stored count of unread feed notifications back to 0. */
    fun clearNotificationCount()

    /**
     * Declared to return a non-null FeedItemData for any position asked for.
     */
    fun getFeedItem(position: Int): FeedItemData
}
