package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable

/** The exchange requests (post_list) and how many rejected ones wait in the trash. */
class CardExchange(
    val data: List<TelvaViaTable>? = null,
    val exchange_trash_num: Int = 0
)
