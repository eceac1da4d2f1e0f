/*
 * Holds system notices with their read state, an unread flag and the server time.
 */
package com.valvario.tradenet.v3.bean

class ChatSysNotice {
    var data: MutableList<Data>? = null
    var unread_flag = false
    var server_time: Long = 0

    class Data {
        var id = 0
        var msg: String? = null
        var time: Long = 0
        var is_read = 0
    }
}
