/*
 * Push payload: type_id maps to typeId, other keys by field name; uid, rid, people and group may
 * be null.
 */
package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.google.gson.annotations.SerializedName

class PushData {
    @SerializedName("type_id")
    var typeId: Int = 0
    var uid: String? = null
    var rid: String? = null
    var people: TelvaViaTable? = null
    var group: Map<String, String>? = null
}
