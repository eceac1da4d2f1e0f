package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable

/** The collected cards (collect_list) with the counts shown beside them. */
class CardCollect(
    val collected_cards: List<TelvaViaTable>? = null,
    val card_trash_num: Int = 0,
    val new_collect_card_num: Int = 0,
    val new_exchange_request_num: Int = 0
)
