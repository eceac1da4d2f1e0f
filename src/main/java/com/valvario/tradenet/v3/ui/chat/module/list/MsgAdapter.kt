/*
 * Lists ChatHistory entries through AdvancedRvAdapter, built with null and registering no item
 * providers.
 */
package com.valvario.tradenet.v3.ui.chat.module.list

import com.valvario.tradenet.v3.chat.db.ChatHistory
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter

class MsgAdapter protected constructor() : AdvancedRvAdapter<ChatHistory>(null) {
    override fun registerItemProvider() {

    }

    override fun getViewType(chatHistory: ChatHistory): Int {
        // Every entry shares view type 1.
        return 1
    }
}
