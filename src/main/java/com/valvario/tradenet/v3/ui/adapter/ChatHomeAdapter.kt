/*
 * Renders the chat home list, where the single ChatRoomProvider draws every ChatRoom under view
 * type 1. The provider picks the avatar source by room type and shows an unread badge when unread
 * is positive. It formats updateTime through TimeFormatter and shows the latest message text. Taps
 * on a row's root layout reach the adapter's child-click listener.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.graphics.Color
import android.view.View
import app.core.IconDrawableCache
import app.core.TimeFormatter
import app.net.MediaUrls
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter

class ChatHomeAdapter(list: List<Any?>?) : AdvancedRvAdapter<ChatRoom>(null) {
    private val roomCache = LinkedHashMap<String, Any>()

    val fgColor = Color.parseColor("#707070")
    val detailTextColor = Color.parseColor("#202833")

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ChatRoomProvider())
    }

    /**
     * Every room maps to 1, which must match ChatRoomProvider.viewType() for rooms to find their
     * provider.
     */
    override fun getViewType(t: ChatRoom): Int {
        return 1
    }

    inner class ChatRoomProvider : BaseItemProvider<ChatRoom, BaseViewHolder>() {
        override fun viewType(): Int {
            return 1
        }

        override fun layout(): Int {
            return R.layout.item_chat_common_room
        }

        override fun convert(helper: BaseViewHolder, data: ChatRoom, position: Int) {
            helper.addOnClickListener(R.id.chatRootLayout)

            // Type 1 rooms build a placeholder from the first two space-separated words of
            // roomName, so "Ann Lee Smith" gives "Ann" and "Lee". A one-word name passes "" as the
            // second part.
            if (data.type == 1) {
                val names = data.roomName.split(" ")
                val placeHolder = IconDrawableCache.getIconDrawable(data.roomId, names[0], names.getOrNull(1) ?: "")
                MediaUrls.helper.load(data.logo, MediaUrls.ImageType.CARD_LOGO)
                        .error(placeHolder).placeholder(placeHolder)
                        .into(helper.getView(R.id.chatRoomAvatar))
                helper.setText(R.id.chatRoomName, data.roomName)
                helper.getView<View>(R.id.chatRoomOnlineState).visibility = View.GONE
            } else if (data.type == 2) {
                MediaUrls.helper.load(data.logo, MediaUrls.ImageType.CHAT_LOGO)
                        .error(R.drawable.ic_default_group)
                        .placeholder(R.drawable.ic_default_group)
                        .into(helper.getView(R.id.chatRoomAvatar))
                helper.setText(R.id.chatRoomName, data.roomName)
                helper.getView<View>(R.id.chatRoomOnlineState).visibility = View.GONE
            }

            // Only the badge's visibility is set here. The unread count itself is not displayed.
            helper.getView<View>(R.id.chatUnread).visibility = if (data.unread > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            helper.setText(R.id.chatMessageTime, TimeFormatter.formatChatListTime(data.updateTime))
            // INVISIBLE rather than GONE keeps the space the message line takes, so row layout
            // does not shift when a room has no latest message.
            if (data.latestMsg.isEmpty()) {
                helper.getView<View>(R.id.chatRoomMsg).visibility = View.INVISIBLE
            } else {
                helper.getView<View>(R.id.chatRoomMsg).visibility = View.VISIBLE
                helper.setText(R.id.chatRoomMsg, data.latestMsg)
            }
        }
    }
}
