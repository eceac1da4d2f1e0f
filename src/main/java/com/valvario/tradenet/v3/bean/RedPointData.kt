/*
 * Counts of newly collected cards and exchange requests, plus a system-unread flag.
 */
package com.valvario.tradenet.v3.bean

class RedPointData {
    var new_collect_card_num: Int = 0
    var new_exchange_request_num: Int = 0
    var sys_unread_flag: Boolean = false
}
