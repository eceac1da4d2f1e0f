/*
 * Pages through cloud files for a folder id from ChatGroupApi and shows them in folderAdapter,
 * with pull-to-refresh and load-more. loadFolders requests one page on the io scheduler behind a
 * dialog; the request is bound to the activity until ON_DESTROY. Results go to ListResultCallback
 * along with the page number, and errors go to CloudStorageRefreshListener index 2. Setup requests
 * folder 0, page 0 first, then wires up refresh, paging, child clicks and the two buttons.
 */
package com.valvario.tradenet.v3.ui.chat

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import vc.ChatGroupApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.ui.adapter.CloudFolderAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.chat.handlers.CloudStorageClickListener
import app.chat.handlers.CloudStorageRefreshListener
import app.callbacks.ListResultCallback
import kotlinx.android.synthetic.main.activity_cloud_storage.*
import app.net.ApiClients
import util.KotlinUtil
import java.util.ArrayList

class CloudStorageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cloud_storage
    @JvmField
    var page = INITIAL_PAGE
    @JvmField
    var folderAdapter: CloudFolderAdapter = CloudFolderAdapter()
    var folders = ArrayList<CloudFolderListBean.DataBean>()

    companion object {
        const val INITIAL_PAGE = 0
    }

    fun loadFolders(folderId: Int, page: Int) {
        // Binding until ON_DESTROY ends the subscription when the activity is destroyed, so
        // callbacks stop after that point.
        ApiClient.wrap(
                KotlinUtil.bindUntilEvent(ApiClients.createService(ChatGroupApi::class.java).getCloudFiles(folderId, page)
                        .compose(io())
                        .compose(rxDialog(supportFragmentManager)), this@CloudStorageActivity, Lifecycle.Event.ON_DESTROY))
                .subscribe(ListResultCallback(this@CloudStorageActivity, page),
                        CloudStorageRefreshListener(this@CloudStorageActivity, 2))
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // The first request goes out before the adapter is attached to the list.
        loadFolders(0, 0)

        sr_cloud_storage.setOnRefreshListener(CloudStorageRefreshListener(this@CloudStorageActivity, 0))


        folderAdapter.setEnableLoadMore(true)
        // Load-more is enabled and tied to rv_cloud_storage, with its listener built as
        // CloudStorageRefreshListener index 1; pull-to-refresh uses index 0.
        folderAdapter.setOnLoadMoreListener(CloudStorageRefreshListener(this@CloudStorageActivity, 1), rv_cloud_storage)

        rv_cloud_storage?.layoutManager = LinearLayoutManager(this@CloudStorageActivity)
        rv_cloud_storage?.adapter = folderAdapter

        rv_cloud_storage.run {
            layoutManager = LinearLayoutManager(context)
            // the adapter set up above for paging takes the check box taps too
            folderAdapter.setOnItemChildClickListener(CallbackDispatcher(this@CloudStorageActivity, folderAdapter))
            adapter = folderAdapter
        }

        // Cancel and select are both CloudStorageClickListener, with indexes 0 and 1.
        bt_cloud_storage_cancel.setOnClickListener(CloudStorageClickListener(this@CloudStorageActivity, 0))
        bt_cloud_storage_select.setOnClickListener(CloudStorageClickListener(this@CloudStorageActivity, 1))

    }
}
