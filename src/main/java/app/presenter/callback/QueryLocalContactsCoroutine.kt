package app.presenter.callback

import com.valvario.tradenet.v3.room.contactDao
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaDownloadPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads every stored contact and appends the list to the presenter's view. On any failure it hides
 * the loading indicator and prints the stack trace.
 */
suspend fun TelvaViaDownloadPresenter.queryLocalContacts() {
    try {
        val contacts = contactDao.getAllContacts()

        // The view is touched only on Dispatchers.Main, whatever dispatcher ran the query.
        withContext(Dispatchers.Main) {
            view?.appendContacts(contacts)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            view?.hideLoading()
        }
        e.printStackTrace()
    }
}
