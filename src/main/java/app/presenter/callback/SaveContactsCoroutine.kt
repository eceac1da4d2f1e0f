package app.presenter.callback

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.room.contactDao
import java.util.ArrayList

/**
 * Marks every given contact as invited and saves the list through the DAO. Any failure is
 * swallowed rather than passed to the caller.
 */
suspend fun saveContactsCoroutine(contacts: ArrayList<ContactTable>) {
    try {
        for (contact in contacts) {
            // The caller's objects are changed in place, so the flag stays set even if the save
            // below fails.
            contact.send_invitation = 1
        }

        contactDao.save(contacts)
    } catch (e: Exception) {
        // With reporting off, the failure leaves no trace at all.
        if (App.crashReportEnabled) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
