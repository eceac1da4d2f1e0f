package app.telvavia.ui

import androidx.lifecycle.lifecycleScope
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * WRITE_CONTACTS answered: with the permission, the selected cards are written into the phone's
 * contacts in the background behind a progress dialog; a failure closes it with a message.
 */
internal class ContactsPermissionCallback(private val activity: ExportActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        val cards = ArrayList(activity.adapter.editSelectedCards)
        if (!granted || cards.isEmpty()) return
        val dialog = MsgDialog().setContent(activity.getString(R.string.exporting, 0))
        dialog.show(activity.supportFragmentManager)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                ContactsExportJob(cards.size, cards, dialog, activity).run()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { ExportFailureHandler(dialog, activity).invoke(e) }
            }
        }
    }
}
