/*
 * Lists the groups the user has joined, with pull-to-refresh and paged loading. loadGroups
 * requests the page held in the page field, while the refresh handler always requests page 1.
 * GroupListCallback instances built with integer codes 0 to 4 handle item child clicks, load-more
 * requests, refresh success and failure, and page results. Page-load failures go to
 * REPORT_GROUP_LIST_ERROR.
 */
package com.valvario.tradenet.v3.ui.groupcode

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.adapter.GroupListAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import kotlinx.android.synthetic.main.activity_group_list.*
import app.callback.ApiClient
import app.net.ApiClients
import vc.CardApi
import app.response.ResponseHandler
import callbacks.GroupListCallback

class GroupListActivity : BaseActivity() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    lateinit var adapter: GroupListAdapter
    /**
     * The page number that loadGroups requests; it starts at 1.
     */
    var page = 1


    fun loadGroups() {
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getJoinedGroupList(page)).compose(io())
                .subscribe(GroupListCallback(this, 4), ResponseHandler.REPORT_GROUP_LIST_ERROR)
    }


    override fun onSetupActivity(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.joined_groups))

        // The refresh layout's own load-more is turned off. The onLoadMore override still forwards
        // to a code-1 callback.
        glRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        glRefreshLayout.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override fun onRefreshing() {
                ApiClient.wrap(ApiClients.createService(CardApi::class.java).getJoinedGroupList(1)).compose(io()).subscribe(GroupListCallback(this@GroupListActivity, 2), GroupListCallback(this@GroupListActivity, 3))
            }

            override fun onLoadMore() {
                GroupListCallback(this@GroupListActivity, 1).onLoadMoreRequested()
            }
        })
        glRecyclerView.layoutManager = LinearLayoutManager(this@GroupListActivity)
        glRecyclerView.adapter = GroupListAdapter().also { adapter = it }
                .apply {
                    setFooterView(View.inflate(this@GroupListActivity, R.layout.footer_group_list, null))
                    setHeaderFooterEmpty(true, true)
                    setOnItemChildClickListener(GroupListCallback(this@GroupListActivity, 0))
                    setEnableLoadMore(true)
                    // Paging is driven by the adapter's load-more listener, bound to
                    // glRecyclerView, using the same code-1 callback.
                    setOnLoadMoreListener(GroupListCallback(this@GroupListActivity, 1), glRecyclerView)
                }
        // First load, run after the adapter has been assigned and attached to the list.
        loadGroups()
        logEvent("group_view_your_groups")
    }


    override fun getLayoutId() = R.layout.activity_group_list

}
