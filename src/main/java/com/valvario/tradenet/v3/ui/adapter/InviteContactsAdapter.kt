/*
 * Lists phone contacts for inviting and groups them under first-character headers. A row shows its
 * header only when its first character differs from the contact before it; otherwise a divider
 * view takes its place. Each contact's checkbox is ticked when the contact is in selectedContacts,
 * which the adapter only reads. Checkbox clicks are passed on as child clicks.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.ContactTable

class InviteContactsAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_invite_contacts) {

    /**
     * Read in convert to set each checkbox. Matching uses ==, so ContactTable's equality decides
     * which rows are ticked.
     */
    @JvmField
    val selectedContacts = arrayListOf<ContactTable>()

    override fun convert(holder: BaseViewHolder, data: Any?) {
        val item = data as ContactTable?
        item?.let { contact ->
            holder.setText(R.id.tv_contacts_name, contact.getName())
            val textView = holder.getView<TextView>(R.id.tv_contacts_number)
            val view = holder.getView<View>(R.id.view_contacts)
            // Position 1 is the first contact and always opens a section. The previous contact is
            // read at data index adapterPosition - 2, so the row at position 5 compares with
            // data[3].
            if (holder.adapterPosition == 1) {
                textView.visibility = View.VISIBLE
                view.visibility = View.GONE
                textView.text = item.firstChar.toString()
            } else {
                val last = this.data[holder.adapterPosition - 2] as ContactTable
                if (item.firstChar != last.firstChar) {
                    textView.visibility = View.VISIBLE
                    view.visibility = View.GONE
                    textView.text = item.firstChar.toString()
                } else {
                    textView.visibility = View.GONE
                    view.visibility = View.VISIBLE
                }
            }
            holder.addOnClickListener(R.id.cb_invite_contact)
            val cb = holder.getView<CheckBox>(R.id.cb_invite_contact)
            cb.isChecked = selectedContacts.isNotEmpty() && selectedContacts.any { it == item }
            val name = holder.getView<TextView>(R.id.tv_contacts_name)
            // A send_invitation value of 1 greys the name, and any other value uses the darker
            // colour.
            if (item.send_invitation == 1) {
                name.setTextColor(name.context.getColor(R.color.color_707070))
            } else {
                name.setTextColor(name.context.getColor(R.color.color_202833))
            }
        }
    }
}
