/*
 * Holds a system notice as a numeric id and its text.
 */
package com.valvario.tradenet.v3.bean

class FeedSysNotice {
    var id: Int = 0
    var content: String = ""
}
