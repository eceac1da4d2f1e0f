/*
 * Runs the feed home screen's network actions: each method builds a FeedApi service, or CardApi
 * for reports, wraps the call with ApiClient.wrap, moves it off the main thread with io(), and
 * subscribes callback objects that receive this presenter plus an integer choosing their branch.
 * pageIndex is the only state held here and drives list paging. Like and report requests are bound
 * to the view's lifecycle and show a dialog while running, so they need an attached view.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import vc.CardApi
import vc.FeedApi
import app.presenter.callback.FeedHomeListCallback
import app.presenter.callback.FeedHomeMapper
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.bean.FeedItemData
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.mvp.contract.FeedListPresenter
import app.mvp.contract.FeedListView
import handler.ApiResponseHandler
import app.net.ApiClients
import app.core.PrefsStore
import app.response.ResponseHandler
import app.support2.TaskDispatcher
import util.KotlinUtil

class FeedHomePresenter(override var view: FeedListView?) : FeedListPresenter {

    /**
     * Page number sent with getFeedList; it starts at 1 and is reset only on refresh, since
     * nothing in this class advances it.
     */
    @JvmField
    var pageIndex = 1

    // Resets the stored count of unread feed notifications
    override fun clearNotificationCount() {
        PrefsStore.putInt2("feed_notification_count", 0)
    }

    /**
     * FeedHomeMapper mode 0 takes the count, and failures are only printed.
     */
    override fun reload() {
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).getNotificationCount())
                .compose(io())
                .subscribe(FeedHomeMapper(this, 0), ResponseHandler.ERROR_PRINT)
    }

    override fun setLoading(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh always asks for page 1 again, whatever page was reached before.
            pageIndex = 1
        }

        // FeedHomeMapper mode 1 maps the page before FeedHomeListCallback gets it, and the
        // callback receives isRefresh on both the success and the error path.
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).getFeedList(pageIndex))
                .map(FeedHomeMapper(this, 1))
                .compose(io())
                .subscribe(FeedHomeListCallback(this, isRefresh, 0), FeedHomeListCallback(isRefresh, this))

    }

    /** The next page of the list, added under what is shown. */
    override fun loadMore() = setLoading(false)

    /** The list again from its first page (after a post was changed, deleted or its author followed). */
    fun loadData() = setLoading(true)

    override fun likeFeed(feedId: String, position: String) {
        val observable = ApiClients.createService(FeedApi::class.java).deleteComment(feedId, position)
                .compose(io())
        // view!! throws if no view is attached, and bindLifecycle ties the request to that view.
        val bound = KotlinUtil.bindLifecycle(observable, view!!)
        ApiClient.wrap(bound.compose(rxDialog(view?.dialogFragmentManager)))
                .subscribe(FeedHomeMapper(this, 5), ResponseHandler.PRAISE_ERROR)
    }

    override fun commentFeed(feedId: String, content: String) {
        // Success goes to TaskDispatcher with the id and content, and failure goes to
        // FeedHomeMapper mode 2.
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).likeComment(feedId, content))
                .compose(io())
                .subscribe(TaskDispatcher(this, feedId, content), FeedHomeMapper(this, 2))
    }

    override fun deleteFeed(feedId: String) {
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).deleteArticle(feedId))
                .compose(io())
                .subscribe(FeedHomeMapper(this, 6), ApiResponseHandler.DELETE_ERROR)
    }

    override fun shareFeed(feedId: String) {
        // Success goes to CallbackDispatcher with the feed id, and failure goes to FeedHomeMapper
        // mode 3.
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).likeArticle(feedId))
                .compose(io())
                .subscribe(CallbackDispatcher(this, feedId), FeedHomeMapper(this, 3))
    }

    /**
     * The row uses id -1 and feedId "-1"; a noticeCount of 3 picks the plural string with 3 filled
     * in, while 1, 0 or a negative count picks the singular string.
     */
    override fun getFeedItem(noticeCount: Int): FeedItemData {
        val feedItemData = FeedItemData(-1)
        feedItemData.feedId = "-1"
        val data = FeedData()
        if (noticeCount > 1) {
            data.content = App.context.getString(R.string.you_have_nums_new_notifications, noticeCount)
        } else {
            data.content = App.context.getString(R.string.you_have_1_new_notification)
        }
        feedItemData.data = data
        return feedItemData
    }

    override fun followUser(userId: String?, shouldFollow: Boolean) {
        userId ?: return
        // A null or empty id skips the request, and follow errors are ignored.
        if (userId.isEmpty()) return
        // shouldFollow only reaches the callback, so followAuthor is sent the same way for either
        // value.
        ApiClient.wrap(ApiClients.createService(FeedApi::class.java).followAuthor(userId))
                .compose(io())
                .subscribe(FeedHomeListCallback(this, shouldFollow, 2),
                        ResponseHandler.IGNORE_ERROR)
    }

    override fun reportFeed(id: String, content: String) {
        id ?: return
        if (id.isEmpty()) return
        val observable = ApiClients.createService(CardApi::class.java).sendPost(id, content)
                .compose(io())
        val bound = KotlinUtil.bindLifecycle(observable, view!!)
        ApiClient.wrap(bound.compose(rxDialog(view?.dialogFragmentManager)))
                .subscribe(FeedHomeMapper(this, 4), ApiResponseHandler.REPORT_ERROR)
    }

    /**
     * Runs on ON_DESTROY and defers to the contract's default handling.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
