package app.chat.handlers

import android.content.Context
import android.content.Intent
import android.view.View
import io.reactivex.functions.Consumer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity

/** kind 0: the share info result (the share sheet opens); kind 1: a tap on a picked avatar (it is unpicked). */
class ChatSelectClickListener(private val activity: ChatSelectActivity, kind: Int) : Consumer<Any?>, BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Only taps on the avatar view react; other child views in the row are ignored.
        if (view.id == R.id.isaAvatarView) {
            val item = (adapter as ChatSelectActivity.AvatarAdapter).getItem(i)

            if (item != null) {
                // The position is looked up again in the avatar list, so an item not found there
                // (-1) is skipped instead of removed.
                val index = activity.avatarAdapter.data.indexOf(item)
                if (index >= 0) {
                    activity.avatarAdapter.remove(index)
                }
                activity.listAdapter.removeSelection(item)
                // Full refresh so the row that was just deselected redraws.
                activity.listAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun accept(value: Any?) {
        val context: Context = activity
        // Throws ClassCastException unless value is a non-null String.
        val content = value as String
        // Offer the text to any app that accepts a plain-text share
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, null))
    }
}
