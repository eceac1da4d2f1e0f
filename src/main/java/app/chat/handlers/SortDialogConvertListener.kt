package app.chat.handlers

import app.dialog.NiceDialogCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import viewholder.DialogHolder

/**
 * The add-member screen's sort dialog: each row filters the cards by that priority (grade 1-3, or
 * 0 for all, as filterBizCards takes it) and closes the dialog.
 */
class SortDialogConvertListener(private val activity: AddGroupMemberActivity) : NiceDialogCallback() {
    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        listOf(R.id.sortPriorityAll, R.id.sortPriority1, R.id.sortPriority2, R.id.sortPriority3).forEachIndexed { grade, id ->
            holder.setOnClickListener(id) {
                activity.filterBizCards(grade)
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
