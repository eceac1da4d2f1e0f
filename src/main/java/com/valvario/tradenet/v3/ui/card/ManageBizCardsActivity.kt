/*
 * Shows the user's collected business cards in a list, with a header that holds a filter button
 * and a search field. onSetupActivity builds the list and header, wires the delete and cancel
 * buttons, and requests the collection, handing results to ManageBizCardsCallback handlers that
 * get this activity. filterBizCards is the one path that rebuilds the shown list. It reads the
 * current search text, applies the grade filter and sort, and replaces the adapter's data.
 * onActivityResult takes sort and grade choices from a result with request code 1 and reruns
 * filterBizCards on bizCards.
 */
package com.valvario.tradenet.v3.ui.card

import app.action.ClickHandler
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vc.CardApi
import util.KotlinUtil
import app.telvavia.ui.EditorActionHandler
import app.card.callbacks.ManageBizCardsCallback
import app.card.callbacks.ManageBizCardsClickListener
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.callback.CallbackDispatcher
import app.callback.ApiClient
import app.net.ApiClients
import java.util.Comparator
import java.util.Locale

class ManageBizCardsActivity : BaseActivity() {
    /**
     * Source list that onActivityResult filters. filterBizCards hands the adapter new lists built
     * by toList, so this list itself is never filtered or reordered here.
     */
    @JvmField
    var bizCards = ArrayList<TelvaViaTable>()

    /**
     * Last sort key chosen. DEFAULT_SORT (0) falls to the else branch of the comparators, which
     * orders by time.
     */
    @JvmField
    var sortType = DEFAULT_SORT

    /**
     * Grade filter: -1 keeps every card, and any value above -1 keeps only cards with exactly that
     * grade. Any other negative value matches neither test, so it drops every card.
     */
    @JvmField
    var filterGrade = -1

    /**
     * Created in onSetupActivity. filterBizCards and onDestroy use it, so they must run after
     * setup.
     */
    internal lateinit var adapter: CommonUserAdapter

    /**
     * Set to selected once a filter result has been applied.
     */
    internal lateinit var headerFilterBtn: ImageView
    internal lateinit var searchEditText: EditText

    override fun getLayoutId() = R.layout.activity_manage_bizcards

    @SuppressLint("DefaultLocale")
    fun filterBizCards(sort: Int, grade: Int, data: List<TelvaViaTable>) {
        if (searchEditText.text.isNullOrEmpty()) {
            val bizCards = data.asSequence()
                .filter { grade > -1 && it.grade == grade || grade == -1 }
                .sortedWith(SortByKeyComparator(sort))
                .toList()
            adapter.setNewData(bizCards)

        } else {
            val locale = Locale.getDefault()
            // The keyword is trimmed and lowercased in the default locale, as are the fields, so
            // matching ignores case. For example, "  Ann " becomes "ann", which matches the full
            // name "Joanna".
            val keyword = searchEditText.text.trim().toString().toLowerCase(locale)
            // A card passes if any of its four fields contains the keyword. A null optional field
            // counts as no match because of the "== true" test. The grade filter is then applied
            // after the keyword.
            val bizCards = data.asSequence()
                .filter { (it.fullName.toLowerCase(locale)).contains(keyword)
                        || (it.job_title?.toLowerCase(locale)?.contains(keyword) == true)
                        || (it.company_name?.toLowerCase(locale)?.contains(keyword) == true)
                        || (it.note?.toLowerCase(locale)?.contains(keyword) == true)}
                .filter { grade > -1 && it.grade == grade || grade == -1 }
                .sortedWith(SortByFieldComparator(sort))
                .toList()
            adapter.setNewData(bizCards)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK with request code 1 is handled. Any other result, or a null intent,
        // leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 过滤
            if (data == null) return
            sortType = data.getIntExtra("sort", DEFAULT_SORT)
            // If an extra is missing, grade falls back to the current filterGrade, but sort falls
            // back to DEFAULT_SORT. So a result without "sort" resets the order while keeping the
            // grade.
            filterGrade = data.getIntExtra("filter", filterGrade)
            headerFilterBtn.isSelected = true
            filterBizCards(sortType, filterGrade, bizCards)
        }
    }

    override fun onDestroy() {
        // Empties the adapter's two selection sets before the base class tears down.
        adapter.selectedCards.clear()
        adapter.editSelectedCards.clear()
        super.onDestroy()
    }

    /**
     * The adapter must exist before the header listeners and child-click dispatcher are given it.
     * The collection request is bound until ON_DESTROY. The first handler passed to subscribe
     * receives results and the second receives errors.
     */
    override fun onSetupActivity(savedState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.bizCardsEditRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        adapter = CommonUserAdapter(this, true, true, false)

        // setup header view
        adapter.setHeaderAndEmpty(true)
        @SuppressLint("InflateParams")
        val headerView = View.inflate(this, R.layout.view_bizcards_header, null)
        // This header hides its import button.
        headerView.findViewById<Button>(R.id.bizCardsImportBtn).visibility = View.GONE
        headerFilterBtn = headerView.findViewById(R.id.bizCardsFilter)
        headerFilterBtn.setOnClickListener(
            ClickHandler(
                adapter,
                this
            )
        )
        searchEditText = headerView.findViewById(R.id.bizCardsSearchText)
        searchEditText.setOnEditorActionListener(
            EditorActionHandler(
                this
            )
        )
        adapter.setHeaderView(headerView)

        // bind adapter
        adapter.setOnItemChildClickListener(CallbackDispatcher(this, adapter))
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.adapter = adapter

        // delete action
        val bizCardsEditDeleteBtn = findViewById<Button>(R.id.bizCardsEditDeleteBtn)
        // Delete and cancel share one listener class, told apart by 0 for delete and 1 for cancel.
        bizCardsEditDeleteBtn.setOnClickListener(
            ManageBizCardsClickListener(
                this,
                0
            )
        )

        // cancel biz cards edit mode
        val bizCardsEditCancelBtn = findViewById<Button>(R.id.bizCardsEditCancelBtn)
        bizCardsEditCancelBtn.setOnClickListener(
            ManageBizCardsClickListener(
                this,
                1
            )
        )

        // query biz cards
        ApiClient.wrap(
            KotlinUtil.bindUntilEvent(
                ApiClients.createService(CardApi::class.java).getCollectList().compose(io()),
                this,
                Lifecycle.Event.ON_DESTROY
            ).compose(rxDialog(supportFragmentManager))
        ).subscribe(
            ManageBizCardsCallback(this, 1),
            ManageBizCardsCallback(this, 2)
        )
    }

    /**
     * Takes one field from each card by sortKey (1 last_name, 2 grade as text, 3 company_name,
     * otherwise time) and orders with compareValues, which puts nulls first. Grades are compared
     * as strings, character by character.
     */
    class SortByKeyComparator(private val sortKey: Int) : Comparator<TelvaViaTable> {

        override fun compare(o1: TelvaViaTable, o2: TelvaViaTable): Int {
            val a = when(sortKey) {
                1 -> o1.last_name
                2 -> o1.grade.toString()
                3 -> o1.company_name
                else -> o1.time
            }
            val b = when(sortKey) {
                1 -> o2.last_name
                2 -> o2.grade.toString()
                3 -> o2.company_name
                else -> o2.time
            }
            return compareValues(a, b)
        }
    }

    /**
     * Used on the search path, with the same key mapping and null ordering as SortByKeyComparator.
     */
    class SortByFieldComparator(private val sortKey: Int) : Comparator<TelvaViaTable> {

        override fun compare(o1: TelvaViaTable, o2: TelvaViaTable): Int {
            val a = when(sortKey) {
                1 -> o1.last_name
                2 -> o1.grade.toString()
                3 -> o1.company_name
                else -> o1.time
            }
            val b = when(sortKey) {
                1 -> o2.last_name
                2 -> o2.grade.toString()
                3 -> o2.company_name
                else -> o2.time
            }
            return compareValues(a, b)
        }
    }

    companion object {
        /**
         * Used as the starting sort and as the fallback when a result has no "sort" extra.
         */
        const val DEFAULT_SORT = 0
    }
}
