package app.chat.handlers

import app.core.UserSession
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.chat.SearchRoomFragment

class ChatMessageToSearchMapper(private val fragment: SearchRoomFragment) : Function1<ChatMessage, ChatSearchType> {
    override fun invoke(message: ChatMessage): ChatSearchType {
        val searchType = ChatSearchType().apply {
            // A message with no text is shown as an empty string.
            searchInfo = message.msg ?: ""
            // Each result gets its own copy of the room, so setting latestMsg and updateTime per
            // message leaves the shared room untouched.
            data = fragment.getChatRoom()
                    .copy(
                        fragment.getChatRoom().roomId, fragment.getChatRoom().type, fragment.getChatRoom().roomName,
                        fragment.getChatRoom().logo, fragment.getChatRoom().createTime, fragment.getChatRoom().enable
                    )
                    .apply {
                        latestMsg = message.msg ?: ""
                        updateTime = message.time
                        // The user's own room shows the current card instead of the room data
                        if (UserSession.myRoomId == roomId) {
                            // With no current card, the logo and name fall back to empty strings.
                            val card = UserSession.currentCard
                            logo = card?.logo ?: ""
                            roomName = card?.name ?: ""
                        }
                    }
        }
        return searchType
    }

}
