/*
 * Search chip with a name and chat id, tagged by type as either a list item or an edit-text entry.
 * getFirstChar picks the index letter.
 */
package com.valvario.tradenet.v3.bean

import java.util.Locale
import java.util.regex.Pattern

class SearchChip {
    var first_name: String? = null
    var last_name: String? = null
    var chatId: String = ""

    // 区分是通用列表 Item，还是 EditText
    var type = TYPE_COMMON_LIST // default

    fun getFirstChar(): Char {
        // A non-empty last name wins, then a non-empty first name, else "#". For example, null and
        // "bob" give 'B'; "_x" gives '#'.
        var firstString = if (last_name.isNullOrEmpty()) first_name?.takeIf { it.isNotEmpty() } ?: "#" else last_name!!

        // 取第一个字符串（eg: 将 hello 转为 h）
        val first = firstString.substring(0, 1)

        // 只接受 a-zA-Z，其他字符（例如 _）归为 #
        val p = Pattern.compile("[A-Za-z]")
        return if (p.matcher(first).matches()) first.uppercase(Locale.ROOT)[0] else '#'
    }

    companion object {
        // 通用列表 Item
        const val TYPE_COMMON_LIST = 0
        // EditText
        const val TYPE_EDIT_TEXT = 1
    }
}
