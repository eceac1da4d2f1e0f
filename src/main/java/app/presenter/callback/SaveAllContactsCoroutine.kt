package app.presenter.callback

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.room.contactDao
import java.util.ArrayList

/**
 * Replaces the stored contacts with the given list through clearAndSave. Any failure is swallowed
 * and reported to Crashlytics only when crash reporting is enabled.
 */
suspend fun saveAllContactsCoroutine(contacts: ArrayList<ContactTable>) {
    try {
        contactDao.clearAndSave(contacts)
    } catch (e: Exception) {
        // When reporting is off, the exception is dropped, and the caller sees a normal return
        // either way.
        if (App.crashReportEnabled) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
