package callbacks

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.SearchChip
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity
import com.valvario.tradenet.v3.ui.chat.ShareReceiveActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import io.reactivex.functions.Consumer

/**
 * Handlers of several screens in one class; the constructor sets the kind: 0 the added members'
 * room log is saved (the add screen closes), 1 a long press on a group member (the owner may
 * remove them), 2 a tap on a shared-file contact's box (picked or unpicked).
 */
class CallbackDispatcher private constructor(private val kind: Int, private val target: Any) :
    Consumer<Any>, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    constructor(activity: AddGroupMemberActivity) : this(0, activity)

    constructor(activity: ChatGroupDetailsActivity) : this(1, activity)

    constructor(activity: ShareReceiveActivity) : this(2, activity)

    override fun accept(result: Any) {
        (target as AddGroupMemberActivity).finish()
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val activity = target as ChatGroupDetailsActivity
        val member = activity.groupMembers.getOrNull(position) ?: return false
        if (activity.groupOwnerId != activity.currentUserId || member.id.toString() == activity.currentUserId) return false
        MsgDialog().apply {
            content = activity.getString(R.string.chat_remove_member, member.getFullName())
            positiveText = activity.getString(R.string.chat_remove)
            negativeText = activity.getString(android.R.string.cancel)
            confirmListener = { activity.mPresenter.removeGroupMember(activity.groupId, member.id.toString(), activity.rid) }
        }.show(activity.supportFragmentManager)
        return true
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = target as ShareReceiveActivity
        val chip = adapter.getItem(position) as? SearchChip ?: return
        if (!activity.adapter.selectedChips.remove(chip)) activity.adapter.selectedChips.add(chip)
        activity.adapter.notifyItemChanged(position)
    }
}
