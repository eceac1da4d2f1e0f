/*
 * Lists local contacts so the user can pick some and invite them by SMS. TelvaViaDownloadPresenter
 * is registered as a lifecycle observer; it loads and saves the contacts and calls back through
 * the ContactView methods. Each full list is sorted, saved and shown, and a side bar indexes its
 * first letters. The selection lives in the adapter's selectedContacts, and resetSelection clears
 * it after an invite.
 */
package com.valvario.tradenet.v3.ui.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.card.callbacks.TelvaViaDownloadListener
import app.card.callbacks.ContactSearchWatcher
import app.card.callbacks.InviteContactsClickListener
import com.dovecard.app.R
import com.luck.picture.lib.SelectAllCheckedListener
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.adapter.InviteContactsAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaDownloadPresenter
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.toast
import contacts.AppendContactsRunnable
import app.mvp.contract.ContactView
import app.core.UserSession
import crash.CrashReporter
import kotlinx.android.synthetic.main.activity_biz_card_download.*
import app.net.ApiClients
import app.support.UrlUtil

class TelvaViaDownloadActivity : BaseActivity(), ContactView {
    lateinit var layoutManager: LinearLayoutManager
    /**
     * After showContacts or showFiltered, contacts and filteredContacts are the same list object,
     * so sorting or clearing one changes the other.
     */
    var contacts = arrayListOf<ContactTable>()
    var filteredContacts = arrayListOf<ContactTable>()

    lateinit var presenter: TelvaViaDownloadPresenter
    lateinit var contactsAdapter: InviteContactsAdapter
    /**
     * JvmField exposes this to Java callers as a plain field. It is set once in setup to the scan
     * link for the current card.
     */
    @JvmField
    var inviteUrl = ""

    /**
     * Lives in the list header and stays null before setup.
     */
    var searchEdit: EditText? = null

    val layoutRes = R.layout.activity_biz_card_download

    override fun getLayoutId() = layoutRes

    fun resetSelection() {
        cb_card_download_select_all.isChecked = false
        contactsAdapter.selectedContacts.clear()
        contactsAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        contactsAdapter.selectedContacts.clear()
        super.onDestroy()
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        presenter = TelvaViaDownloadPresenter(this)
        lifecycle.addObserver(presenter)

        layoutManager = LinearLayoutManager(this)
        // Joins the base URL, v1/scan/ and the current card's qr_code. With no current card, the
        // last part passed is null.
        inviteUrl =
            UrlUtil.buildUrl(ApiClients.getBaseUrl(), "v1/scan/", UserSession.currentCard?.qr_code)

        sidebar_contacts.setOnTouchingLetterChangedListener(TelvaViaDownloadListener(this, 0))
        cb_card_download_select_all.setOnCheckedChangeListener(SelectAllCheckedListener(this))

        // InviteContactsClickListener mode 0 is the invite button and mode 1 is the header's
        // import button.
        bt_card_download_invite.setOnClickListener(InviteContactsClickListener(this, 0))

        rv_invite_contacts_list.layoutManager = layoutManager
        contactsAdapter = InviteContactsAdapter()
        contactsAdapter.onItemChildClickListener = TelvaViaDownloadListener(this, 1)

        val emptyView = View.inflate(this@TelvaViaDownloadActivity, R.layout.view_card_download_header, null)
        emptyView.findViewById<Button>(R.id.bt_invite_contacts_import).setOnClickListener(InviteContactsClickListener(this, 1))
        searchEdit = emptyView.findViewById(R.id.et_invite_contacts_search)
        searchEdit?.visibility = View.GONE
        searchEdit?.addTextChangedListener(ContactSearchWatcher(this))
        contactsAdapter.setHeaderView(emptyView)

        rv_invite_contacts_list.adapter = contactsAdapter
        presenter.fetchLocalContacts()
        logEvent("import_contacts_detail_page")
    }

    override fun showContacts(contactList: List<ContactTable>) {
        // The presenter must pass an ArrayList, or the cast throws. The list is sorted in place,
        // so the caller's list is reordered too.
        contacts = contactList as ArrayList<ContactTable>
        contacts.sort()
        filteredContacts = contacts
        saveContacts()

        refreshContactList(fromSearch = false)
    }

    /**
     * An empty result hides the invite button. Only when not searching does it also show the empty
     * text and hide the search field, so a search with no hits leaves the field usable.
     */
    fun refreshContactList(fromSearch: Boolean) {
        contactsAdapter.setNewData(filteredContacts)
        if (filteredContacts.isEmpty()) {
            fl_invite_card_btn.visibility = View.GONE
            if (!fromSearch) {
                tv_card_download_empty.visibility = View.VISIBLE
                searchEdit?.visibility = View.GONE
            }
        } else {
            sidebar_contacts.visibility = View.VISIBLE
            fl_invite_card_btn.visibility = View.VISIBLE
            rv_invite_contacts_list.visibility = View.VISIBLE
            tv_card_download_empty.visibility = View.GONE
            searchEdit?.visibility = View.VISIBLE
        }

        // first letters of the contacts, one per group, for the side bar index
        val letters = ArrayList<String>()
        // A letter is added only where it differs from the one before. First chars A, A, B, D, D
        // give [A, B, D], so each letter appears once only if equal letters sit together.
        for (i in filteredContacts.indices) {
            if (i == 0) {
                letters.add(filteredContacts[i].firstChar.toString())
            } else {
                val previous = filteredContacts[i - 1].firstChar.toString()
                val current = filteredContacts[i].firstChar.toString()
                if (previous != current) {
                    letters.add(current)
                }
            }
        }
        // Goes through the presenter's view reference, so the side bar is not updated while that
        // reference is null.
        presenter.view?.showSelected(letters)
    }

    /**
     * Saves filteredContacts, which after showContacts or showFiltered is the whole sorted list.
     */
    fun saveContacts() {
        presenter.saveAllContacts(filteredContacts)
    }

    override fun appendContacts(contactsList: List<ContactTable>) {
        // runOnUiThread runs the append at once on the main thread and posts it from any other
        // thread, so the presenter may call this from a worker thread.
        runOnUiThread(AppendContactsRunnable(contactsList, this))
    }

    override fun showSearchHint(msg: String) {
        toast(msg)
        resetSelection()
    }

    /**
     * Follows the same steps as showContacts, with a success toast first.
     */
    override fun showFiltered(filteredList: List<ContactTable>) {
        toast(getString(R.string.contacts_import_successfully))
        contacts = filteredList as ArrayList<ContactTable>
        contacts.sort()
        filteredContacts = contacts
        saveContacts()
        refreshContactList(fromSearch = false)
    }

    override fun showSelected(selected: ArrayList<String>) {
        if (filteredContacts.isEmpty()) {
            sidebar_contacts.visibility = View.GONE
        } else {
            sidebar_contacts.visibility = View.VISIBLE
            sidebar_contacts.setData(selected)
        }
    }

    override fun showInviteResult(contacts: String, message: String) {
        // The selection reset and RESULT_OK happen after startActivity. If no app handles the SMS
        // intent, the selection is kept and "Failed" is shown. The exception is reported only once
        // App is initialized.
        try {
            val smsIntent = Intent(Intent.ACTION_VIEW)
            smsIntent.putExtra("address", contacts)
            smsIntent.putExtra("sms_body", message)
            smsIntent.type = "vnd.android-dir/mms-sms"
            startActivity(smsIntent)
            resetSelection()
            setResult(Activity.RESULT_OK)

            MsgDialog().apply {
                setContent(this@TelvaViaDownloadActivity.getString(R.string.invitation_sent))
                positiveButtonText = this@TelvaViaDownloadActivity.getString(R.string.ok)
            }.show(supportFragmentManager)
        } catch (e: Exception) {
            toast(getString(R.string.failed))
            if (App.initialized) {
                CrashReporter.getInstance().recordException(e)
            }
        }
    }

    /**
     * Serves as the cue to start downloadBizCards and hides nothing itself.
     */
    override fun hideLoading() {
        presenter.downloadBizCards()
    }

    /**
     * Clears both lists and redraws. After showContacts they are one object, so that single list
     * is emptied.
     */
    override fun showMessage(msg: String) {
        toast(msg)
        contacts.clear()
        filteredContacts.clear()
        contactsAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the fixed import-failure text and does not use msg.
     */
    override fun showToast(msg: String) {
        toast(getString(R.string.failed_to_import_contacts))
    }

    /**
     * Ends like a successful showInviteResult, with the sent dialog, a cleared selection and
     * RESULT_OK, but opens no SMS app.
     */
    override fun showEmpty() {
        MsgDialog().apply {
            setContent(this@TelvaViaDownloadActivity.getString(R.string.invitation_sent))
            setPositiveText(this@TelvaViaDownloadActivity.getString(R.string.ok))
        }.show(supportFragmentManager)
        resetSelection()
        setResult(Activity.RESULT_OK)
    }

    companion object {
        /** The listener kind of the side bar; 1 is the contact rows' check boxes. */
        const val defaultMode = 0

        /**
         * JvmStatic lets Java call this without naming the companion. It hands the adapter's
         * current selection to the presenter to save.
         */
        @JvmStatic
        fun importContacts(activity: TelvaViaDownloadActivity) {
            activity.presenter.saveContacts(activity.contactsAdapter.selectedContacts)
        }
    }
}
