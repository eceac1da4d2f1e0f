/*
 * Holds a response with a status code, a message and one stored file's names, creation time and
 * size.
 */
package com.valvario.tradenet.v3.bean

class ChatLocalFileBean {
    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var real_name: String? = null
        var unique_name: String? = null
        var create_time: Int = 0
        var file_size: Int = 0
    }
}
