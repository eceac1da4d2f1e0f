package app.callback

import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.newchat.ChatActivity

/**
 * Scrolls the chat room's list to its newest message.
 */
class ScrollToBottom(private val activity: ChatActivity) : Runnable {
    override fun run() {
        val count = activity.adapter.itemCount
        if (count > 0) activity.findViewById<RecyclerView>(R.id.cmRecycler).scrollToPosition(count - 1)
    }
}
