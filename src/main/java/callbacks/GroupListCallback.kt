package callbacks

import android.view.View
import app.intents.IntentBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_group_list.glRefreshLayout

/**
 * The joined groups screen's callbacks: kind 0 opens a tapped group, 1 asks for the next page, 2 and
 * 3 take the refresh's first page or error, 4 takes a requested page.
 */
class GroupListCallback(private val activity: GroupListActivity, private val kind: Int) : Consumer<Any>,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val group = adapter.getItem(position) as CardGroupInfo? ?: return
        activity.startActivity(IntentBuilder.createIntent(activity, GroupCodeActivity::class.java, arrayOf("group" to group)))
    }

    override fun onLoadMoreRequested() {
        activity.page++
        activity.loadGroups()
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        val adapter = activity.adapter
        when (kind) {
            2 -> {
                activity.page = 1
                activity.glRefreshLayout.refreshComplete()
                adapter.setNewData((value as List<Any>).toMutableList())
            }
            3 -> {
                activity.glRefreshLayout.refreshComplete()
                (value as Throwable).printStackTrace()
            }
            else -> {
                val groups = value as List<Any>
                if (activity.page == 1) adapter.setNewData(groups.toMutableList()) else adapter.addData(groups)
                if (groups.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
            }
        }
    }
}
