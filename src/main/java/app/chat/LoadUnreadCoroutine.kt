package app.chat

import kotlinx.coroutines.CoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.newchat.ChatActivity

internal suspend fun loadUnreadCoroutine(activity: ChatActivity) {
    val messageDao = getMessageDao()
    var unread =
        messageDao.queryUnreadMessages(activity.chatRoom.roomId, activity.chatRoom.unread)
    // messages of type 6 don't count toward the unread number, so load more until enough are present
    while (unread.size - unread.count { it.type == 6 } < activity.chatRoom.unread) {
        // Widen the next query by the type-6 count; repeat until enough non-type-6 rows are
        // present.
        val dc = unread.count { it.type == 6 }
        unread = messageDao.queryUnreadMessages(activity.chatRoom.roomId, activity.chatRoom.unread + dc)
    }
    // Reverses the query's order, then scrolls to the end of the list.
    val list = unread.asReversed()
    activity.adapter.setNewData(list)
    activity.findViewById<RecyclerView>(R.id.cmRecycler).scrollToPosition(list.size)
    activity.subscribeMessage(unread.toMutableList(), false)
}

/** [loadUnreadCoroutine] as the block the room screen launches. */
class LoadUnreadCoroutine(private val activity: ChatActivity) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadUnreadCoroutine(activity)
}
