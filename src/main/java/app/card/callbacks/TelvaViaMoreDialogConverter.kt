/*
 * Fills the card detail's "more" dialog. It shows or hides the connect row and delete button by
 * the activity's collectState, and wires connect and delete to TelvaViaMoreActionListener modes 0
 * and 1. It also labels the unfollow button from the card's is_unfollow flag and wires cancel to
 * DialogDismissListener with mode 1.
 */
package app.card.callbacks

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

class TelvaViaMoreDialogConverter(private val activity: TelvaViaDetailActivity) : NiceDialogCallback() {


    override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog) {
        with(activity) {
            val connect = holder?.getView<Button>(R.id.bt_more_connect)
            val delete = holder?.getView<Button>(R.id.bt_more_delete)
            val cancel = holder?.getView<Button>(R.id.bt_more_cancel)
            val llmConnet = holder?.getView<LinearLayout>(R.id.ll_more_connect)
            val unfollow = holder?.getView<Button>(R.id.bt_more_unfollow)


            // Each state only sets the views it names, so others keep their layout default. State
            // 2 shows the connect row and leaves delete as the layout has it. State 3 hides the
            // connect row and shows delete.
            when (collectState) {
                1 -> {
                    llmConnet?.visibility = View.VISIBLE
                    delete?.visibility = View.VISIBLE
                }
                2 -> {
                    llmConnet?.visibility = View.VISIBLE
                }
                3 -> {
                    llmConnet?.visibility = View.GONE
                    delete?.visibility = View.VISIBLE
                }
                else -> {
                    llmConnet?.visibility = View.VISIBLE
                }
            }

            // Listeners are attached whatever the state, so a hidden button still has one.
            connect?.setOnClickListener(TelvaViaMoreActionListener(dialog, activity, 0))

            delete?.setOnClickListener(TelvaViaMoreActionListener(dialog, activity, 1))


            val isUnfollow = telvaVia.is_unfollow
            // The label names the opposite action: an unfollowed card shows follow, any other
            // shows unfollow.
            val followText = getString(if (isUnfollow) R.string.follow else R.string.unfollow)
            unfollow?.text = followText
            unfollow?.setOnClickListener(com.luck.picture.lib.l_2(dialog, isUnfollow, activity))
            cancel?.setOnClickListener(DialogDismissListener(dialog, 1))
        }
    }
}
