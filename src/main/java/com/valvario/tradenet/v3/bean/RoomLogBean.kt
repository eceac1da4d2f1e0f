/*
 * Response with a code, a message and a list of room log entries; the list may be null.
 */
package com.valvario.tradenet.v3.bean

class RoomLogBean {
    var code: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var type: Int = 0
        var time: Long = 0
        var leave_msg: String? = null
        var cid: Int = 0
        var room_id: String? = null
    }
}
