/*
 * View callbacks for the contact screen: hiding loading, toasts and messages, an empty state, and
 * contact lists. It also covers a search hint, an invite result with a name and code, selected
 * entries and filtered entries.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.db.ContactTable
import com.daldeno.devbox.core.base.BaseView

interface ContactView : BaseView {
    fun hideLoading()

    fun showToast(msg: String)

    fun showEmpty()

    /**
     * showContacts and appendContacts both take ContactTable lists, while showSelected takes an
     * ArrayList of strings.
     */
    fun showContacts(mergeCards: List<ContactTable>)

    fun appendContacts(it: List<ContactTable>)

    fun showSearchHint(hint: String)

    fun showMessage(success: String)

    fun showInviteResult(name:String,code:String)

    fun showSelected(selectArray: ArrayList<String>)

    fun showFiltered(filterArray: List<ContactTable>)
}
