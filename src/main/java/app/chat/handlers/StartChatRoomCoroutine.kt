package app.chat.handlers

import com.valvario.tradenet.v3.chat.startChatRoom
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity

class StartChatRoomCoroutine(private val card: List<TelvaViaTable>, private val activity: ChatSelectActivity) {
    suspend fun invoke() {
        // Only the first card is used; an empty list throws IndexOutOfBoundsException. Its room is
        // made the first time.
        card[0].startChatRoom(activity)
        activity.finish()
    }
}
