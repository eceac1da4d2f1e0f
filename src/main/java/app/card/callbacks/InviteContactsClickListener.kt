/*
 * Handles the two actions on the contact-invite screen by mode. Mode 0 logs an event and shows a
 * toast if no contacts are selected in the adapter. Otherwise it sorts the selection into contacts
 * with emails and contacts with phones, then opens a dialog that InviteTypeDialogConvert fills
 * with both lists. Any other mode requests READ_CONTACTS, passes the outcome to
 * ContactsPermissionHandler and logs an event.
 */
package app.card.callbacks

import android.Manifest
import android.view.View
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.toast

class InviteContactsClickListener(private val activity: TelvaViaDownloadActivity,
                                  private val mode: Int) :

        View.OnClickListener by View.OnClickListener({ view ->
            with(activity) {
                when (mode) {
                    0 -> {
                        // Logged before the selection check, so taps with nothing selected are
                        // counted too.
                        logEvent("import_contacts_detail_page_invite")
                        if (contactsAdapter.selectedContacts.isEmpty()) {
                            toast(getString(R.string.please_select_item_to_continue))
                        } else {
                            val emails = arrayListOf<ContactTable>()
                            val phones = arrayListOf<ContactTable>()

                            // A contact can land in both lists or in neither. Selecting A with an
                            // email and a phone, and B with a phone only, gives emails [A] and
                            // phones [A, B].
                            contactsAdapter.selectedContacts.forEachIndexed { _, contact ->
                                if (!contact.emailsStr.isNullOrEmpty()) emails.add(contact)
                                if (!contact.phonesStr.isNullOrEmpty()) phones.add(contact)
                            }

                            NiceDialog().apply {
                                layoutId = R.layout.dialog_select_invite_type
                                // this@with names the activity, since a bare this inside apply
                                // would be the NiceDialog.
                                convertListener = InviteTypeDialogConvert(emails, phones, this@with)
                                isGravityCenter = false
                            }.show(supportFragmentManager)
                        }
                    }
                    else -> {
                        // The result of the permission request is handled by
                        // ContactsPermissionHandler, not in this listener.
                        request(arrayOf(Manifest.permission.READ_CONTACTS), callback = ContactsPermissionHandler(this))
                        logEvent("import_contacts_detail_page_import")
                    }
                }


            }
        })
