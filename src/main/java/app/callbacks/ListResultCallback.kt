package app.callbacks

import com.valvario.tradenet.v3.bean.ChatSysNotice
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.ui.SystemMessageActivity
import com.valvario.tradenet.v3.ui.chat.CloudStorageActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.ChatGroupDetailsPresenter
import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_cloud_storage.sr_cloud_storage
import kotlinx.android.synthetic.main.activity_system_msg.systemRefresh

/**
 * One page of a list screen's results: the cloud files of CloudStorageActivity or the notices of
 * SystemMessageActivity (or a group's members, below). The first page replaces the list and later pages are added; an empty page
 * ends loading more.
 */
class ListResultCallback private constructor(private val target: Any, private val page: Int) : Consumer<Any> {

    constructor(activity: CloudStorageActivity, page: Int) : this(activity as Any, page)

    constructor(activity: SystemMessageActivity, page: Int) : this(activity as Any, page)

    /** The group's members for the details screen; extra is showMembers' type (2 may close it). */
    constructor(presenter: ChatGroupDetailsPresenter, extra: Int) : this(presenter as Any, extra)

    @Suppress("UNCHECKED_CAST")
    override fun accept(result: Any) {
        when (target) {
            is CloudStorageActivity -> {
                val files = result as List<CloudFolderListBean.DataBean>
                target.page = page
                if (page == CloudStorageActivity.INITIAL_PAGE) target.folders.clear()
                target.folders.addAll(files)
                target.folderAdapter.setNewData(ArrayList(target.folders))
                target.sr_cloud_storage.isRefreshing = false
                if (files.isEmpty()) target.folderAdapter.loadMoreEnd(true) else target.folderAdapter.loadMoreComplete()
            }
            is SystemMessageActivity -> {
                val notices = (result as ChatSysNotice).data.orEmpty()
                target.page = page
                if (page == 1) target.adapter.setNewData(ArrayList<ChatSysNotice.Data?>(notices)) else target.adapter.addData(notices)
                target.systemRefresh.refreshComplete()
                if (notices.isEmpty()) target.adapter.loadMoreEnd(true) else target.adapter.loadMoreComplete()
            }
            is ChatGroupDetailsPresenter -> target.view?.showMembers(result as List<ChatGroupMemberTable>, page)
        }
    }
}
