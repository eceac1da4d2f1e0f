package handlers

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat.handlers.StartChatRoomCoroutine
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import kotlinx.coroutines.launch

/**
 * The buttons of the new-chat screen: 0 starts the chat with the picked card, 1 closes the screen,
 * 2 opens the grade filter (its result comes back under request code 1).
 */
class SelectClickListener(private val activity: ChatSelectActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val cards = ArrayList(activity.listAdapter.editSelectedCards)
                if (cards.isEmpty()) return
                activity.lifecycleScope.launch { StartChatRoomCoroutine(cards, activity).invoke() }
            }
            1 -> activity.finish()
            else -> activity.startActivityForResult(
                TelvaViaFilterActivity.createIntent(activity, activity.gradeFilter, 0).putExtra("showSort", false), 1
            )
        }
    }
}
