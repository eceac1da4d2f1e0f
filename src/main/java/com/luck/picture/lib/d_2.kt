package com.luck.picture.lib

import android.view.View
import android.widget.EditText
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.group.GroupCreateFragment
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.startChatRoom
import com.valvario.tradenet.v3.db.TelvaViaTable
import kotlinx.coroutines.launch

/**
 * The app's own click listeners that the code names d_2. For a card: the detail screen's message
 * button, which opens the chat with that card (creating the room the first time). For the group
 * create page: its create button, which creates a group of the typed name.
 */
class d_2 private constructor(private val target: Any) : View.OnClickListener {
    constructor(card: TelvaViaTable) : this(card as Any)

    constructor(fragment: GroupCreateFragment) : this(fragment as Any)

    override fun onClick(v: View) {
        when (val target = target) {
            is TelvaViaTable -> {
                val owner = v.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch { target.startChatRoom(v.context) }
            }
            is GroupCreateFragment -> {
                val name = target.requireView().findViewById<EditText>(R.id.edt_group_create).text.toString().trim()
                if (name.isEmpty()) return
                target.presenter.removeCards(name, emptyList())
            }
        }
    }
}
