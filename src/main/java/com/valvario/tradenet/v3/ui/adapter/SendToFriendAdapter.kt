package com.valvario.tradenet.v3.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.SearchChip
import com.valvario.tradenet.v3.widget.CircleImageView

class SendToFriendAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_send_to_friend) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // This is a non-null cast, so a null item throws.
        val searchChip = item as SearchChip
        val friendAvatar = helper.getView<CircleImageView>(R.id.iv_send_to_friend)
        // Only an empty chatId sets the avatar. Other rows clear whatever image the recycled view
        // held.
        if (searchChip.chatId == "") {
            friendAvatar.setImageResource(R.drawable.img_mail_logo)
        } else {
            friendAvatar.setImageDrawable(null)
        }
    }
}
