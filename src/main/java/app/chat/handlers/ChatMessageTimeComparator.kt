/*
 * Orders chat messages newest first, by comparing their time values in reverse.
 */
package app.chat.handlers

import com.valvario.tradenet.v3.room.entity.ChatMessage

class ChatMessageTimeComparator : Comparator<ChatMessage> {
    override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
        return compareValues(o2.time, o1.time)
    }
}
