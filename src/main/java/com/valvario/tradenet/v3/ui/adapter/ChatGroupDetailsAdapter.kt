/*
 * Binds group chat members into rows that show the full name and a logo. A placeholder drawable
 * from IconDrawableCache, built from the member's id and names, is also the error image, so a
 * missing or failing logo still shows something.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import app.core.IconDrawableCache
import app.net.MediaUrls
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable

class ChatGroupDetailsAdapter : BaseQuickAdapter<ChatGroupMemberTable, BaseViewHolder>(R.layout.item_chat_group_details) {

    override fun convert(holder: BaseViewHolder, item: ChatGroupMemberTable?) {
        val name = holder.getView<TextView>(R.id.tv_chat_group_details_name)
        val img = holder.getView<ImageView>(R.id.iv_chat_details_logo)

            name.text = item?.getFullName()
            // Every access goes through ?., so a null item still binds. In that case toString()
            // turns its id into the text "null".
            val placeHolder = IconDrawableCache.getIconDrawable(item?.id.toString(), item?.first_name, item?.last_name)
            MediaUrls.helper.load(item?.logo, MediaUrls.ImageType.CARD_LOGO)
                .centerCrop().placeholder(placeHolder).error(placeHolder).into(img)
    }
}
