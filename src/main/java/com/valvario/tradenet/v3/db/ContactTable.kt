/*
 * Room entity for one contact that stores emails as a comma-joined string and phones as a
 * semicolon-joined string, and splits each into a cached list when the string is set or first
 * read. It also derives an index letter and a sort bucket from the first character of the last
 * name, or of the first name when the last name is empty. Contacts are ordered by comparing those
 * bucket characters.
 */
package com.valvario.tradenet.v3.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import db.Exclude
import java.util.Locale

@Entity
class ContactTable : Comparable<ContactTable> {

    @PrimaryKey(autoGenerate = true)
    var pk_id: Int = 0  // 本地主键

    var contact_id: Int = 0

    var send_invitation: Int = 0

    var first_name: String? = null
        set(value) {
            field = value
        }

    var last_name: String? = null
        set(value) {
            field = value
        }


    @Ignore
    private var emails: List<String>? = null
    @field:Exclude
    var emailsStr: String? = null
        set(value) {
            field = value
            // A null string returns early, so the cached list keeps its previous value.
            emails = value?.split(",") ?: return
        }

    @Ignore
    private var phones: List<String>? = null
    @field:Exclude
    var phonesStr: String? = null
        set(value) {
            field = value
            phones = value?.split(";") ?: return
        }

    @Transient
    var pinyin: String? = null

    fun getName(): String {
        // Missing parts become empty, so both names null yields a single space.
        return "${first_name ?: ""} ${last_name ?: ""}"
    }

    override fun toString(): String {
        return "contact_id:$contact_id send_invitation:$send_invitation contact_first_name:$first_name contact_last_name:$last_name emails:${emailsStr} phones:$phonesStr "
    }

    fun getEmails(): List<String>? {
        // Re-splits only when the cache is null or empty, so "a@x,b@y" becomes ["a@x", "b@y"] on
        // first read.
        if (emails.isNullOrEmpty() && !emailsStr.isNullOrEmpty()) {
            emails = emailsStr!!.split(",")
        }
        return emails
    }

    fun setEmails(emails: List<String>?) {
        this.emails = emails
    }

    fun getPhones(): List<String>? {
        if (phones.isNullOrEmpty() && !phonesStr.isNullOrEmpty()) {
            phones = phonesStr!!.split(";")
        }
        return phones
    }

    fun setPhones(phones: List<String>?) {
        this.phones = phones
    }

    @Transient
    var firstChar: Char = ' '
        set(value) {
            field = value
        }
        get() {
            // A last name of "li" gives 'L'; "张" or an empty name gives '#'.
            val fc = if (last_name.isNullOrEmpty()) first_name else last_name
            val str = fc?.getOrNull(0)?.toString() ?: "#"
            return if (str.matches(Regex("[A-Za-z]"))) {
                str.uppercase(Locale.ROOT)[0]
            } else {
                '#'
            }
        }

    /**
     * 排序优先级:
     * - 字母开头的联系人，按大写字母排序，排在最前面
     * - 数字开头的联系人，用 'a' 排在字母之后
     * - 汉字开头的联系人，用 'b' 排在数字之后
     * - 其他开头的联系人，用 'c' 排在最后
     */
    @Transient
    var sortChar: Char? = null
        set(value) {
            field = value
        }
        get() {
            val fc = if (last_name.isNullOrEmpty()) first_name else last_name
            val str = fc?.getOrNull(0)?.toString() ?: "#"
            // Uppercase letters have codes 65 to 90 and 'a' to 'c' have 97 to 99, so every letter
            // bucket sorts before the digit, Chinese and other buckets.
            return when {
                // 数字开头，排在字母之后
                str.matches(Regex("[0-9]")) -> 'a'
                // 汉字开头，排在数字之后
                str.matches(Regex("[\u4E00-\u9FA5]")) -> 'b' // 汉字的 Unicode 范围
                // 字母开头
                str.matches(Regex("[A-Za-z]")) -> str.uppercase(Locale.ROOT)[0]
                // # 或其他开头，排在最后
                else -> 'c'
            }
        }

    override fun compareTo(other: ContactTable): Int {
        // The getter never returns null, so the non-null assertion holds. For example, 'B' (66)
        // minus 'a' (97) gives -31. Contacts in the same bucket compare as equal.
        val thisFirstChar = this.sortChar!!.code
        val otherFirstChar = other.sortChar!!.code
        return thisFirstChar - otherFirstChar
    }
}
