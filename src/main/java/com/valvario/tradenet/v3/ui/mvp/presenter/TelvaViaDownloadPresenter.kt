/*
 * Handles contact cards. downloadBizCards fetches them from the server, with tag 0 for success and
 * tag 1 for failure, while the other methods read or store local contacts through coroutine
 * helpers. Those coroutines run in lifecycleOwner's lifecycleScope, so they stop with it, and with
 * no owner nothing runs.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import androidx.lifecycle.lifecycleScope
import app.presenter.callback.queryLocalContacts
import app.presenter.callback.saveAllContactsCoroutine
import app.presenter.callback.saveContactsCoroutine
import com.valvario.tradenet.v3.db.ContactTable
import kotlinx.coroutines.launch
import vc.CardApi
import app.presenter.callback.TelvaViaDownloadCallback
import app.callback.ApiClient
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.mvp.contract.ContactPresenter
import app.mvp.contract.ContactView
import app.net.ApiClients

class TelvaViaDownloadPresenter(view: ContactView?) : ContactPresenter {

    override var view: ContactView? = view

    fun downloadBizCards() {
        ApiClient.call(ApiClients.createService(CardApi::class.java).getContacts())
            .compose(io())
            .compose(rxDialog(view?.dialogFragmentManager))
            .subscribe(TelvaViaDownloadCallback(this, 0), TelvaViaDownloadCallback(this, 1))
    }

    /** The contacts kept on the phone from the last import; an empty store asks the server. */
    fun fetchLocalContacts() {
        // With a null owner or scope, the call silently does nothing.
        lifecycleOwner?.lifecycleScope?.launch { queryLocalContacts() }
    }

    /** Replaces the kept contacts with this list. */
    fun saveAllContacts(contacts: ArrayList<ContactTable>) {
        // The list is copied before launching so that changes the caller makes afterwards don't
        // reach the save; the elements themselves are shared.
        val copy = ArrayList(contacts)
        lifecycleOwner?.lifecycleScope?.launch { saveAllContactsCoroutine(copy) }
    }

    /** Marks these contacts as invited and keeps them. */
    fun saveContacts(contacts: ArrayList<ContactTable>) {
        val copy = ArrayList(contacts)
        lifecycleOwner?.lifecycleScope?.launch { saveContactsCoroutine(copy) }
    }
}
