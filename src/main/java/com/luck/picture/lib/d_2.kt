package com.luck.picture.lib

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.valvario.tradenet.v3.chat.startChatRoom
import com.valvario.tradenet.v3.db.TelvaViaTable
import kotlinx.coroutines.launch

/**
 * The app's own click listeners that the code names d_2. For a card: the detail screen's message
 * button, which opens the chat with that card (creating the room the first time).
 */
class d_2(private val card: TelvaViaTable) : View.OnClickListener {
    override fun onClick(v: View) {
        val owner = v.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch { card.startChatRoom(v.context) }
    }
}
