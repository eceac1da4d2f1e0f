package app.callbacks

import com.chad.library.adapter.base.BaseQuickAdapter
import com.daldeno.devbox.core.ext.toast
import com.valvario.tradenet.v3.ui.SystemMessageActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_system_msg.systemRefresh

/**
 * The system messages' paging: kind 0 loads the next page when the list reaches its end, kind 1
 * takes a failed load (the message shows and the list stops loading).
 */
class SystemMessageLoadCallback(private val activity: SystemMessageActivity, private val kind: Int) :
    BaseQuickAdapter.RequestLoadMoreListener, Consumer<Throwable> {

    override fun onLoadMoreRequested() {
        activity.loadMessages(activity.page + 1)
    }

    override fun accept(error: Throwable) {
        error.message?.let { activity.toast(it) }
        activity.systemRefresh.refreshComplete()
        activity.adapter.loadMoreFail()
    }
}
