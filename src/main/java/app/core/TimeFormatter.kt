/*
 * Formats epoch timestamps, given as numbers or digit strings, into short date texts. Values
 * shorter than 13 digits are padded so that seconds are read as milliseconds. The three formatters
 * are built lazily on first use with the default locale, and every result has its dots removed.
 */
package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {

    private val timeLongFormat by lazy(TimeLongFormatFactory)
    private val dateFormat by lazy(DateFormatFactory)
    private val chatListFormat by lazy(ChatListFormatFactory)

    object TimeLongFormatFactory : () -> SimpleDateFormat {
        override fun invoke() = SimpleDateFormat("MMM d yyyy, h:mm a", Locale.getDefault())
    }

    object DateFormatFactory : () -> SimpleDateFormat {
        override fun invoke() = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
    }

    object ChatListFormatFactory: () -> SimpleDateFormat {
        override fun invoke() = SimpleDateFormat("MMM d", Locale.getDefault())
    }

    fun formatChatListTime(time: Long?): String {
        val rawTime = time ?: return ""

        var innerTime = rawTime
        val timeLongStr = rawTime.toString()
        // Right-pads with zeros to 13 digits: 1700000000 has 10 digits, so length is 3 and it
        // becomes 1700000000000.
        val length = 13 - timeLongStr.length
        if (length != 0) {
            val append = timeLongStr + String.format("%0" + length + "d", 0)
            innerTime = append.toLong()
        }

        val rawDateStr = chatListFormat.format(Date(innerTime))
        // Drops dots, such as those some locales put after abbreviated month names.
        return rawDateStr.replace(".", "")
    }

    fun formatTimeLong(time: Long?): String {
        val rawTime = time ?: return ""

        var innerTime = rawTime
        val timeLongStr = rawTime.toString()
        val length = 13 - timeLongStr.length
        if (length != 0) {
            val append = timeLongStr + String.format("%0" + length + "d", 0)
            innerTime = append.toLong()
        }

        val rawDateStr = timeLongFormat.format(Date(innerTime))
        return rawDateStr.replace(".", "")
    }

    fun formatTimeString(time: String?): String {
        val rawTime = time ?: return ""
        // Uses the same 13-digit padding as above; a string with non-digit characters makes toLong
        // throw NumberFormatException.
        val length = 13 - rawTime.length
        val finalTime = if (length != 0) {
            (rawTime + String.format("%0" + length + "d", 0)).toLong()
        } else {
            rawTime.toLong()
        }

        val rawDateStr = timeLongFormat.format(Date(finalTime))
        return rawDateStr.replace(".", "")
    }
}
