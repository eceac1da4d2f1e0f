/*
 * Holds a response listing cloud files, each with owner id, names, fractional size, path and
 * creation time as text.
 */
package com.valvario.tradenet.v3.bean

class CloudFolderListBean {
    var code: String? = null
    var msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id = 0
        var uid = 0
        var unique_name: String? = null
        var real_name: String? = null
        var file_size = 0.0
        var path: String? = null
        var create_time: String? = null
    }
}
