/*
 * Turns a contact row into its pk_id as a string, so it can be passed wherever a plain function is
 * expected.
 */
package app.presenter.callback

import com.valvario.tradenet.v3.db.ContactTable

class ContactIdMapper : Function1<ContactTable, String> {
    override operator fun invoke(contactTable: ContactTable): String {
        return contactTable.pk_id.toString()
    }
}
