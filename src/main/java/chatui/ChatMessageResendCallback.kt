package chatui

import com.valvario.tradenet.v3.chat.resend
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.newchat.ChatActivity

/**
 * The "Send" button of the resend dialog on a failed message in the chat room: sends the message
 * again (DoveChat marks it sending and puts it through its type's send path).
 */
class ChatMessageResendCallback(activity: ChatActivity, private val message: ChatMessage) : () -> Unit {

    override fun invoke() {
        message.resend()
    }
}
