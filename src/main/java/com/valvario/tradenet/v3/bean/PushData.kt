package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable
import db.c_2

class PushData {
    @c_2("type_id")
    var typeId: Int = 0
    var uid: String? = null
    var rid: String? = null
    var people: TelvaViaTable? = null
    var group: Map<String, String>? = null
}
