/*
 * Shows a list of dictionary entries of one type in a recycler view, with a side bar index for
 * jumping through it. The intent extras supply the dictionary type, a code handed to the item
 * click listener, an optional title and the value to show as selected. The adapter and side bar
 * are wired up first. Then the entries are loaded from DictionaryRepository through ioSingle, with
 * results going to CallbackDispatcher and errors to DICTIONARY_ERROR.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import util.bindSingleLifecycle
import app.card.callbacks.CallbackDispatcher
import app.card.callbacks.DictionaryAdapter
import app.card.callbacks.DictionaryItemClickListener
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.SideBarIndexer
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.ioSingle
import app.core.DictionaryRepository
import app.dispatch.ActionDispatcher
import app.response.ResponseHandler
import kotlinx.android.synthetic.main.activity_dictionary.*

class DictionaryActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_dictionary
    lateinit var dictAdapter: DictionaryAdapter

    override fun getLayoutId(): Int = layoutId

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // A missing type falls back to the country telephone dictionary, the same type
        // EditPhoneActivity loads; a missing code becomes 0.
        val type = intent.getStringExtra("type") ?: "country_tels"
        val code = intent.getIntExtra("code", 0)
        // Only a non-empty title replaces the activity title; a null or empty extra keeps the
        // default.
        intent.getStringExtra("title")?.let {
            if (it.isNotEmpty()) {
                title = it
            }
        }

        dictionary_recycler_view.layoutManager = LinearLayoutManager(this)
        dictAdapter = DictionaryAdapter(R.layout.item_dictionary, type)
        dictAdapter.setOnItemClickListener(DictionaryItemClickListener(this, code))

        dictionary_recycler_view.adapter = dictAdapter
        // A missing select extra is stored as an empty string rather than null.
        dictAdapter.selectedValue = intent.getStringExtra("select") ?: ""

        // The side bar index needs its recycler view bound before the data is attached
        main_sidebar.recyclerView = dictionary_recycler_view
        // The data is read from the adapter before the repository subscription below is started.
        val data = dictAdapter.data
        if (main_sidebar.recyclerView == null) {
            throw RuntimeException("please bindRecyclerView first")
        }
        main_sidebar.indexer = SideBarIndexer(main_sidebar, data, ResponseHandler.LOG_UNHANDLED_ERROR)

        // The subscription is bound to ON_DESTROY, and its results go to CallbackDispatcher built
        // on this activity.
        DictionaryRepository.observeDictionary(type).bindSingleLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .compose(ioSingle())
            .subscribe(
                CallbackDispatcher(this),
                ActionDispatcher.DICTIONARY_ERROR
            )
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
