/*
 * Turns a chat message into a search result whose data is a copy of the search fragment's current
 * room, with the message text and time set as that room's latest message and update time.
 */
package app.chat.handlers

import app.core.UserSession
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.chat.SearchRoomFragment

class ChatMessageToSearchMapper(private val fragment: SearchRoomFragment) : Function1<ChatMessage, ChatSearchType> {
    override fun invoke(message: ChatMessage): ChatSearchType {
        val searchType = ChatSearchType().apply {
            searchInfo = message.msg ?: ""
            data = fragment.chatRoom
                    .copy(
                        fragment.chatRoom.roomId, fragment.chatRoom.type, fragment.chatRoom.roomName,
                        fragment.chatRoom.logo, fragment.chatRoom.createTime, fragment.chatRoom.enable
                    )
                    .apply {
                        latestMsg = message.msg ?: ""
                        updateTime = message.time
                        // The user's own room shows the current card instead of the room data
                        if (UserSession.userId.toString() == roomId) {
                            val card = UserSession.currentCard
                            logo = card?.logo ?: ""
                            roomName = card?.name ?: ""
                        }
                    }
        }
        return searchType
    }

}
