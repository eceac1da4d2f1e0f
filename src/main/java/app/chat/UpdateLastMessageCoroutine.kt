/*
 * Builds a RoomState from a message's target id, time and text, then writes it through the message
 * DAO. The class wraps the function as a launchable coroutine block.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.getMessageDao

suspend fun updateLastMessageCoroutine(message: ChatMessage) {
    val messageDao = getMessageDao()
    // A null msg is stored as an empty string, and the last field is always 0.
    val state = com.valvario.tradenet.v3.room.entity.RoomState(
        message.targetId,
        message.time,
        message.msg ?: "",
        0
    )
    messageDao.updateRoomState(state)
}

/** [updateLastMessageCoroutine] as the block the room screen launches. */
class UpdateLastMessageCoroutine(private val message: ChatMessage) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = updateLastMessageCoroutine(message)
}
