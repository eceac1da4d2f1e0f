/*
 * Binds group entries into list rows showing a label chosen by the group's type, the group's name,
 * and its expiry. An expired group shows an expired marker in one colour; otherwise the formatted
 * expiry time shows in another. Null items are skipped, leaving the row as it was.
 */
package com.valvario.tradenet.v3.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import app.core.TimeFormatter
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.daldeno.devbox.core.ext.getCompatColor

class GroupListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_group_list) {
    override fun convert(holder: BaseViewHolder, item: Any?) {
        val info = item as CardGroupInfo?
        info?.let {
            holder.run {
                addOnClickListener(R.id.groupListItemLayout)
                // Type 2 rows get the meeting-ID label, and every other type gets the group-name
                // label.
                if (info.type == 2) {
                    setText(R.id.groupListTitle, mContext.getString(R.string.meeting_id))
                } else {
                    setText(R.id.groupListTitle, mContext.getString(R.string.group_name))
                }
                setText(R.id.groupListTitleName, it.name)
                // Only is_expired == 1 counts as expired. Any other value shows expire_at
                // formatted through TimeFormatter.
                if (it.is_expired == 1) {
                    setText(R.id.groupListExpireTime, mContext.getString(R.string.expired))
                    setTextColor(R.id.groupListExpireTime, mContext.getCompatColor(R.color.color_f15a22))
                } else {
                    setText(R.id.groupListExpireTime, TimeFormatter.formatTimeString(it.expire_at))
                    setTextColor(R.id.groupListExpireTime, mContext.getCompatColor(R.color.color_707070))
                }
            }
        }
    }
}
