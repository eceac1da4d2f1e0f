package app.card.callbacks

import android.text.Editable
import android.text.TextWatcher
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import java.util.Locale

/**
 * Filters the imported contacts as the search field changes: by name, phone or email, ignoring
 * case; an empty field shows them all again.
 */
class ContactSearchWatcher(private val activity: TelvaViaDownloadActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
        activity.filteredContacts = if (query.isEmpty()) activity.contacts else ArrayList(activity.contacts.filter {
            it.getName().lowercase(Locale.getDefault()).contains(query)
                    || it.phonesStr?.contains(query) == true
                    || it.emailsStr?.lowercase(Locale.getDefault())?.contains(query) == true
        })
        activity.refreshContactList(fromSearch = true)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
