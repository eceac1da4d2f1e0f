package contacts

import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity

/**
 * The contacts kept from the last import, on the main thread: shown as they are, or, when none are
 * kept yet, fetched from the server instead.
 */
class AppendContactsRunnable(
    private val contacts: List<ContactTable>,
    private val activity: TelvaViaDownloadActivity
) : Runnable {
    override fun run() {
        if (contacts.isEmpty()) {
            activity.hideLoading()
        } else {
            activity.showContacts(ArrayList(contacts))
        }
    }
}
