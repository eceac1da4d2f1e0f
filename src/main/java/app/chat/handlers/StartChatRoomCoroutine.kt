package app.chat.handlers

import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity

class StartChatRoomCoroutine(private val card: List<TelvaViaTable>, private val activity: ChatSelectActivity) {
    fun invoke() {
        // Only the first card is used; an empty list throws IndexOutOfBoundsException.
        DoveChat.startChatRoom(activity, card[0])
        activity.finish()
    }
}
