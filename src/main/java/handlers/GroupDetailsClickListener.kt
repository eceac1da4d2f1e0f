package handlers

import android.view.View
import app.intents.IntentBuilder
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity

/**
 * The group details screen's controls: 0 the logo (pick a new one), 1 add members, 2 leave the
 * group.
 */
class GroupDetailsClickListener(private val activity: ChatGroupDetailsActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.showImageChooser()
            1 -> IntentBuilder.startActivity(activity, AddGroupMemberActivity::class.java,
                arrayOf("gcid" to activity.groupId, "rid" to activity.rid))
            else -> activity.mPresenter.leaveGroup(activity.groupId, activity.rid)
        }
    }
}
