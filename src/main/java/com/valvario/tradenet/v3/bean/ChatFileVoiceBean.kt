/*
 * Holds a response with a status code, a message and one uploaded voice file record, whose length
 * in seconds arrives as a string.
 */
package com.valvario.tradenet.v3.bean

class ChatFileVoiceBean {
    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var uid: String? = null
        var room_id: String? = null
        var path: String? = null
        var file_size: Int = 0
        var unique_name: String? = null
        var second: String? = null
        var create_time: Int = 0
    }
}
