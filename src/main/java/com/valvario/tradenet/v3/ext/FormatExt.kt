/*
 * Turns timestamps into display text and colors keywords inside a TextView. getTimeFormat takes
 * milliseconds and uses isToday and isYear, which compare against the start of today or of this
 * year on the device calendar, to choose between a clock time, month/day and a full date.
 * formatFeedTime takes seconds and gives a relative age such as "5m" or "3w". formatChatTime takes
 * milliseconds and labels today and yesterday, handing older times to TimeFormatter. toTimestamp
 * parses digit strings into those inputs.
 */
package com.valvario.tradenet.v3.ext

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import app.core.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The compressed path wins over the cropped path, and androidQToPath is used only when it is
 * non-empty; otherwise the plain path is returned.
 */
fun LocalMedia.getValidPath(): String {
    return if (this.isCompressed) this.compressPath
    else if (this.isCut) this.cutPath
    else if (!this.androidQToPath.isNullOrEmpty()) this.androidQToPath
    else this.path
}

/**
 * 转换时间格式，参考java.text.SimpleDateFormat
 *
 * @param time 毫秒级别的时间戳
 */
fun getTimeFormat(time: Long?): String {
    var timeText = ""
    if (time == null) return timeText
    val dayFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
    val monthFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
    val hourFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    // isToday must be tested before isYear, because every time today also passes isYear; future
    // times pass both checks and are shown as a clock time.
    timeText = if (isToday(time)) {
        hourFormat.format(Date(time))
    } else if (isYear(time)) {
        monthFormat.format(Date(time))
    } else if (time > 0) {
        dayFormat.format(Date(time))
    } else {
        ""
    }
    return timeText
}

/**
 * True for any time at or after today's 00:00:00 in the default time zone, future times included.
 */
fun isToday(l: Long): Boolean {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    return l >= calendar.time.time
}

/**
 * Same test as isToday, but the cut-off is January 1 of the current year.
 */
fun isYear(l: Long): Boolean {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.DAY_OF_YEAR, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    return l >= calendar.time.time
}

/** [formatFeedTime] of this time, the form the feed's adapters call. */
@JvmName("formatFeedTimeOf")
fun Long?.formatFeedTime(): String = formatFeedTime(this)

// 将秒级时间戳转换为相对时间文本
fun formatFeedTime(time: Long?): String {
    if (time == null || time == 0.toLong()) {
        return ""
    }
    val timeObj = Date(time * 1000)
    val ca = Calendar.getInstance()
    ca.setTime(timeObj)
    // The month length comes from the month of the timestamp, not the current month; for a 30-day
    // month monthSecond is 2,592,000.
    val max = ca.getActualMaximum(Calendar.DAY_OF_MONTH)
    val monthSecond = 3600 * 24 * max // 时间戳，最大月分
    val currentTime = System.currentTimeMillis() / 1000
    val temp = currentTime - time
    // A future timestamp gives a negative temp, so it also reads "Just now".
    if (temp < 60) return "Just now"
    if (temp < 3600) return "${(temp.toDouble() / 60).toInt()}m"
    if (temp < 3600 * 24) return "${(temp.toDouble() / 3600).toInt()}h"
    if (temp < 3600 * 24 * 7) return "${(temp.toDouble() / 86400).toInt()}d"
    // Example: temp = 1,728,000 (20 days) gives 1,728,000 / 604,800 = 2.86, truncated to "2w".
    if (temp < monthSecond) return "${(temp.toDouble() / 604800).toInt()}w"
    // Example: 100 days is 8,640,000 s; divided by 2,592,000 this is 3.33, shown as "3mo".
    if (temp < 3600 * 24 * 365) return "${(temp.toDouble() / monthSecond).toInt()}mo"
    if (temp < 3600 * 24 * 365 * 2) return "1yr"
    return "Over 2yrs"
}

fun TextView.setKeywordText(color: Int, vararg strs: String) {
    val allText = this.text
    val length = allText.length
    if (length == 0) return
    if (strs.isNullOrEmpty()) return
    val spannable = SpannableStringBuilder(allText)
    for (keyword in strs) {
        // An empty keyword marks nothing.
        if (keyword.isEmpty()) continue
        // Each keyword is matched as literal text. Lowercasing both sides makes the match
        // case-insensitive.
        val pattern = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(keyword.lowercase()))
        // Offsets found in the lowercased copy are applied to the original text's spannable.
        val m = pattern.matcher(allText.toString().lowercase())
        while (m.find()) {
            spannable.setSpan(ForegroundColorSpan(color),
                m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    // Assigning the builder replaces the plain text with the colored copy.
    this.text = spannable
}

// 将时间戳字符串转为 Long，isMillisecond 为 true 时补足为毫秒
fun toTimestamp(date: String?, isMillisecond: Boolean = true): Long? {
    if (date == null || date.isBlank()) {
        return null
    }
    // For example, "12" becomes 12000 when isMillisecond is true; text that is not a number gives
    // null.
    return if (isMillisecond) (date + "000").toLongOrNull() else date.toLongOrNull()
}

/** formatChatTime in the form the chat room's rows call it. */
@JvmName("formatChatTimeOf")
fun Long.formatChatTime() = formatChatTime(this)

/**
 * 聊天-接收消息时的时间
 */
fun formatChatTime(time: Long): String {
    val msgCalendar = Calendar.getInstance()
    msgCalendar.timeInMillis = time
    val msgDayOfYear = msgCalendar[Calendar.DAY_OF_YEAR]
    val msgYear = msgCalendar[Calendar.YEAR]
    val nowCalendar = Calendar.getInstance()
    val nowDayOfYear = nowCalendar[Calendar.DAY_OF_YEAR]
    val nowYear = nowCalendar[Calendar.YEAR]
    return when {
        msgYear == nowYear && msgDayOfYear == nowDayOfYear -> "Today, ${SimpleDateFormat("h:mm a",Locale.getDefault()).format(Date(time))}"
        // "Yesterday" is only checked within the same year, so on January 1 a message from
        // December 31 goes to TimeFormatter.
        msgYear == nowYear && msgDayOfYear == nowDayOfYear - 1 -> "Yesterday, ${SimpleDateFormat("h:mm a",Locale.getDefault()).format(Date(time))}"
        else -> TimeFormatter.formatTimeLong(time)
    }
}
