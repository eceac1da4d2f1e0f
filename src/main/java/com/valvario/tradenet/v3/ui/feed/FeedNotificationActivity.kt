/*
 * Shows a pull-to-refresh list of feed notifications that can also load more pages. Setup wires
 * the refresh layout, the list and the adapter, then requests page 1 as a refresh. loadPage builds
 * the service call, runs it through io() and ties it to the activity's ON_DESTROY event. Results
 * go to LoadResultCallback with the refresh flag, and errors go to ErrorConsumer. The
 * notifications list is the adapter's data, and a sticky FeedRefreshEvent is posted when the
 * activity is destroyed.
 */
package com.valvario.tradenet.v3.ui.feed

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.callbacks.ErrorConsumer
import util.KotlinUtil
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedNotificationBean
import com.valvario.tradenet.v3.event.FeedRefreshEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.adapter.FeedNotificationAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import app.feed.click.FeedNotificationItemClickListener
import app.feed.click.LoadResultCallback
import app.feed.click.RefreshListener
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.net.ApiClients
import vc.FeedApi

/**
 * 消息通知列表页面。
 */
class FeedNotificationActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE: Int = 0x0
    }

    val notifications = ArrayList<FeedNotificationBean>()
    /**
     * Assigned in onSetupActivity; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FeedNotificationAdapter

    var page = 1

    override fun getLayoutId(): Int = R.layout.activity_feed_notification

    override fun onSetupActivity(saves: Bundle?) {
        title = getString(R.string.notifications)

        val er_notification = findViewById<EasyRefreshLayout>(R.id.er_notification)
        er_notification.setLoadMoreModel(LoadModel.ADVANCE_MODEL)
        // 刷新 / 加载更多监听
        er_notification.addEasyEvent(RefreshListener(this))

        val rv_feed_notification = findViewById<RecyclerView>(R.id.rv_feed_notification)
        rv_feed_notification.layoutManager = LinearLayoutManager(rv_feed_notification.context)
        adapter = FeedNotificationAdapter().apply {
            setNewData(notifications)
            // Inside apply, this is the adapter, so the item click listener gets the adapter and
            // the RecyclerView, while CallbackDispatcher below gets the adapter plus the activity.
            onItemClickListener = FeedNotificationItemClickListener(this, rv_feed_notification)
            onItemChildClickListener = CallbackDispatcher(this, this@FeedNotificationActivity)
        }
        rv_feed_notification.adapter = adapter
        // fetch data
        loadPage(1, true)
    }

    /**
     * The page argument, not the page field, is what goes to the API, and refresh is passed
     * straight through to LoadResultCallback.
     */
    fun loadPage(page: Int, refresh: Boolean) {
        ApiClient.wrap(
            KotlinUtil.bindUntilEvent(
                ApiClients.createService(FeedApi::class.java)
                    .getFeedNotifications(page)
                    .compose(io()),
                this,
                Lifecycle.Event.ON_DESTROY))
            .subscribe(LoadResultCallback(refresh, this), ErrorConsumer(this))
    }

    override fun onDestroy() {
        // 触发 feed 刷新
        postStickyEvent(FeedRefreshEvent())
        super.onDestroy()
    }
}
