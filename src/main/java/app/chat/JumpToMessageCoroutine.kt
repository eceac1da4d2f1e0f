/*
 * Loads a room's message history for a given time, shows it in the adapter, scrolls to the message
 * with that exact time and subscribes to the loaded list. The class wraps the function as a block
 * that a coroutine can launch.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.newchat.ChatActivity

internal suspend fun jumpToMessageCoroutine(activity: ChatActivity, time: Long) {
    val messageDao = getMessageDao()
    val list = messageDao.queryMsgHistory(activity.chatRoom.roomId, time)
    activity.adapter.setNewData(list)
    // If no message has exactly this time, indexOfFirst returns -1, which is coerced to 0, so the
    // list scrolls to its first item.
    val index = list.indexOfFirst { it.time == time }.coerceAtLeast(0)
    activity.findViewById<RecyclerView>(R.id.cmRecycler).scrollToPosition(index)
    // Subscription gets the list in reverse order, as a separate mutable copy.
    activity.subscribeMessage(list.asReversed().toMutableList(), false)
}

/** [jumpToMessageCoroutine] as the block the room screen launches. */
class JumpToMessageCoroutine(private val activity: ChatActivity, private val time: Long) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = jumpToMessageCoroutine(activity, time)
}
