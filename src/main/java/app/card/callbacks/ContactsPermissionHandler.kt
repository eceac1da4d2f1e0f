package app.card.callbacks

import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.net.ApiClients
import app.presenter.callback.TelvaViaDownloadCallback
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.google.gson.Gson
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import vc.CardApi

/**
 * READ_CONTACTS answered: with the permission, the phone's contacts (name, phones, emails) are read
 * and sent to the server, which matches them (CallbackDispatcher with the list, then showFiltered);
 * a failure shows the import failure.
 */
class ContactsPermissionHandler(private val activity: TelvaViaDownloadActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (!granted) return
        val contacts = readPhoneContacts()
        val presenter = activity.presenter
        ApiClient.call(ApiClients.createService(CardApi::class.java).saveContacts(Gson().toJson(contacts)))
            .compose(io())
            .compose(rxDialog(activity.supportFragmentManager))
            .subscribe(CallbackDispatcher(contacts, presenter), TelvaViaDownloadCallback(presenter, 2))
    }

    private fun readPhoneContacts(): ArrayList<ContactTable> {
        val byId = LinkedHashMap<Int, ContactTable>()
        val phones = HashMap<Int, MutableList<String>>()
        val emails = HashMap<Int, MutableList<String>>()
        val columns = arrayOf(Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)
        activity.contentResolver.query(Data.CONTENT_URI, columns, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getInt(0)
                val contact = byId.getOrPut(id) { ContactTable().apply { contact_id = id } }
                when (c.getString(1)) {
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                        contact.first_name = c.getString(3)
                        contact.last_name = c.getString(4)
                    }
                    CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> c.getString(2)?.let { phones.getOrPut(id) { mutableListOf() } += it }
                    CommonDataKinds.Email.CONTENT_ITEM_TYPE -> c.getString(2)?.let { emails.getOrPut(id) { mutableListOf() } += it }
                }
            }
        }
        byId.forEach { (id, contact) ->
            phones[id]?.let { contact.phonesStr = it.joinToString(";") }
            emails[id]?.let { contact.emailsStr = it.joinToString(",") }
        }
        return ArrayList(byId.values.filter { !it.first_name.isNullOrEmpty() || !it.last_name.isNullOrEmpty() })
    }
}
