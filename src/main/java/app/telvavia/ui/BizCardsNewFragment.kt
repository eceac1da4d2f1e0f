/*
 * Shows a list of business cards that can be sorted, filtered by grade and searched, with an
 * empty-state panel when no cards exist. The presenter's refresh calls back into showCards, which
 * keeps the full list in allCards and builds displayedCards through applySortAndFilter. Search
 * narrows displayedCards, so it only sees cards that pass the current grade filter. The filter
 * screen returns its choices through onActivityResult, which sorts allCards again without
 * reloading. onSetupFragment must run before the other methods, because it creates the presenter,
 * adapter and emptyState they use.
 */
package app.telvavia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.callback.TelvaViaItemChildClickListener
import app.callback.GradeNoteResultConsumer
import app.callbacks.CardDownloadHost
import app.mvp.contract.CardListPresenter
import app.mvp.contract.CardListView
import app.net.ApiClients
import app.response.ResponseHandler
import ui.widgets.EmptyView
import util.KotlinUtil
import com.ajguan.library.LoadModel
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.MainShareEvent
import com.valvario.tradenet.v3.event.NewCardEvent
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaHomePresenter
import com.valvario.tradenet.v3.widget.RatingDialog
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.daldeno.devbox.core.ext.useDefaultLayoutManager
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_bizcards_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vc.CardApi
import java.util.Locale

class BizCardsNewFragment : BaseFragment(), CardListView {

    lateinit var presenter: CardListPresenter
    /**
     * Cleared in onDestroy; updateEmptyState does nothing while this is null.
     */
    var emptyState: CardDownloadHost? = null
    lateinit var adapter: TelvaViaAdapter
    // 0 = time, 1 = last name, 2 = rating, 3 = company name
    var sortType: Int = 0
    /**
     * Equals 1024, so it cannot clash with request code 1 used by the filter screen.
     */
    val REQUEST_REFRESH = 1 shl 10

    /**
     * Unfiltered copy of the last list passed to showCards, used as the source when the filter
     * screen returns.
     */
    var allCards = mutableListOf<TelvaViaTable>()

    /**
     * Result of the latest sort and grade filter; searchCards reads from here, not from allCards.
     */
    var displayedCards = mutableListOf<TelvaViaTable>()

    // -1 shows every grade
    var gradeFilter = -1
    var searchQuery = ""

    override fun getLayoutId(): Int = R.layout.fragment_bizcards_new

    override fun showCount(count: Int) {
        bzTrashBtn.text = count.toString()
    }

    /**
     * Decides from allCards, not displayedCards, so a grade filter that hides every card leaves
     * the panel off and the adapter's EmptyView shows instead. The attached checks stop the panel
     * being attached or detached twice.
     */
    private fun updateEmptyState() {
        val state = emptyState ?: return
        if (allCards.size == 0 && !state.attached) {
            state.attach(bzRecyclerContainer)
        } else if (allCards.size > 0 && state.attached) {
            state.detach(bzRecyclerContainer)
        }
    }

    /**
     * A card is kept when filter is -1, or when its grade equals filter; e.g. filter 2 keeps only
     * grade-2 cards.
     */
    private fun applySortAndFilter(filter: Int, sortType: Int, list: List<TelvaViaTable>) {
        val locale = Locale.getDefault()
        // Sort types 1 and 3 sort ascending by name or company; any other value sorts descending
        // by time, or by the grade's string form for type 2.
        val sorted = when (sortType) {
            1, 3 -> {
                // Name or company. Items with no data are left out here and added at the bottom.
                list.asSequence().filter { card ->
                    filter > -1 && card.grade == filter || filter == -1
                }.filter { card ->
                    !when (sortType) {
                        1 -> card.last_name
                        3 -> card.company_name
                        else -> card.time
                    }.isNullOrEmpty()
                }.sortedWith(compareBy<TelvaViaTable> { card ->
                    when (sortType) {
                        // Keys are lowercased in the default locale; cards with equal keys put the
                        // later time string first.
                        1 -> card.last_name?.toLowerCase(locale)
                        3 -> card.company_name?.toLowerCase(locale)
                        else -> card.time
                    }
                }.thenByDescending { it.time }).toMutableList()
            }
            else -> {
                // Rating or time, highest or newest first
                list.asSequence().filter { card ->
                    filter > -1 && card.grade == filter || filter == -1
                }.filter { card -> !card.time.isNullOrEmpty() }.sortedWith(compareByDescending<TelvaViaTable> { card ->
                    if (sortType == 2) card.grade.toString() else card.time
                }.thenByDescending { it.time }).toMutableList()
            }
        }

        // Cards without a value for the sort key go to the end, newest first
        val noData = list.asSequence().filter { card ->
            when (sortType) {
                // Uses the same key as the branch above (time for every type but 1 and 3), so each
                // card that passes the grade filter lands in exactly one of sorted and noData.
                1 -> card.last_name
                3 -> card.company_name
                else -> card.time
            }.isNullOrEmpty()
        }.filter { card ->
            filter > -1 && card.grade == filter || filter == -1
        }.toList()
        if (noData.isNotEmpty()) {
            sorted.addAll(noData.sortedByDescending { it.time })
        }

        // Both sorted and noData are already new lists, so list may be displayedCards itself
        // without being emptied by this clear.
        displayedCards.clear()
        displayedCards.addAll(sorted)
        // The adapter receives displayedCards itself, so later changes to that list change the
        // adapter's data.
        adapter.setNewData(displayedCards)
    }

    /**
     * Does not sort again itself; each caller follows with presenter.refresh(), and showCards then
     * applies the defaults.
     */
    private fun resetFilters() {
        sortType = 0
        gradeFilter = -1

        bzFilterBtn.isSelected = false
    }

    /**
     * A null query leaves the list unchanged. A blank query trims to "", which every name
     * contains, so all of displayedCards is shown again.
     */
    fun searchCards(query: CharSequence?) {
        val searchQuery = query?.toString()?.trim()?.toLowerCase(Locale.getDefault()) ?: return

        val locale = Locale.getDefault()
        // Matching ignores case across full name, job title, company and note; e.g. " Acme "
        // becomes "acme" and matches the company "ACME Ltd".
        val matches = displayedCards.filter { card ->
            card.fullName.toLowerCase(locale).contains(searchQuery)
                    || (card.job_title?.let { it.toLowerCase(locale).contains(searchQuery) } ?: false)
                    || (card.company_name?.let { it.toLowerCase(locale).contains(searchQuery) } ?: false)
                    || (card.note?.let { it.toLowerCase(locale).contains(searchQuery) } ?: false)
        }

        // Matches are not stored, so the next applySortAndFilter replaces the search result.
        adapter.setNewData(matches)
    }

    override fun showCards(list: List<TelvaViaTable>) {
        // Copies the list so that later sorting never changes the caller's list.
        allCards = ArrayList(list)
        val count = list.size
        bzTotalText.text = getString(R.string.total_bizcards_nums, count)

        // With no cards the search bar is hidden and the empty-state panel is attached.
        if (count == 0) {
            fl_sear_container.visibility = View.GONE
            adapter.setNewData(list)
            updateEmptyState()
        }
        else {
            fl_sear_container.visibility = View.VISIBLE
            // Runs later on the main thread and is dropped if the fragment's lifecycle ends first;
            // refreshComplete below runs before it.
            lifecycleScope.launch(Dispatchers.Main) {
                applySortAndFilter(gradeFilter, sortType, list.toMutableList())
                updateEmptyState()
            }
        }
        bzRefreshLayout.refreshComplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled screens change nothing, so closing the filter screen keeps the current sort
        // and filter.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            1 -> {
                data?: return
                sortType = data.getIntExtra("sort", 0)
                // A missing filter extra keeps the current grade filter, while a missing sort
                // extra falls back to time order.
                gradeFilter = data.getIntExtra("filter", gradeFilter)

                // Selected only while a sort or filter other than the default is active.
                bzFilterBtn.isSelected = sortType != 0 || gradeFilter != -1

                // Sorts the cached cards again without a network reload.
                applySortAndFilter(gradeFilter, sortType, allCards)
            }
            REQUEST_REFRESH -> {
                presenter.refresh()
            }
            else -> {
                // Any other OK result clears sort and filter before reloading.
                resetFilters()
                presenter.refresh()
            }
        }
    }

    override fun onDestroy() {
        emptyState = null
        super.onDestroy()
    }

    /**
     * Sticky, so a scan event posted before registration still arrives. Removing it stops it from
     * being delivered again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onScanEvent(event: ScanCardEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val dialog = RatingDialog()
        dialog.name = event.card.fullName
        dialog.subtitle = (event.card.job_title ?: "") + "\n" + (event.card.company_name ?: "")
        dialog.title = getString(R.string.title_telvavia_added)
        dialog.rating = 1
        dialog.confirmText = getString(R.string.confirm)
        // Confirm saves the grade and note from the dialog; the suppress action saves grade "1"
        // and keeps the card's existing note.
        dialog.encourageAction = { saveCard(this@BizCardsNewFragment, event.card, it.selectedGrade(), it.enteredNote()) }
        dialog.suppressAction = {
            saveCard(this@BizCardsNewFragment, event.card, "1", event.card.note ?: "")
        }
        dialog.cancelText = getString(R.string.close)
        dialog.show(childFragmentManager)
        // Posted as soon as the dialog shows, before any grade is saved.
        postEvent(NewCardEvent())

        logEvent("personal_card_received")
    }

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        // Registration comes first so that a pending sticky scan event is handled once setup runs.
        registerEventBus()
        val homePresenter = TelvaViaHomePresenter(this)
        // The presenter observes this lifecycle, so it receives the fragment's lifecycle events.
        lifecycle.addObserver(homePresenter)
        presenter = homePresenter

        bzTotalText.text = getString(R.string.total_bizcards_nums, 0)
        emptyState = CardDownloadHost(requireContext(),
                getString(R.string.title_empty_telvavia_new),
                getString(R.string.content_empty_telvavia_new))
        emptyState!!.setAction(getString(R.string.share_my_telvaVia)) {
            postEvent(MainShareEvent())
            logEvent("telvavia_share_my_telvavia")
        }

        val recyclerView = bzRecyclerView
        recyclerView.useDefaultLayoutManager(recyclerView.context)

        // setup adapter...
        adapter = TelvaViaAdapter(requireActivity(), showGrade = true, showSelect = false)
        adapter.setOnItemChildClickListener(TelvaViaItemChildClickListener(adapter, this))
        adapter.cardClickListener = TelvaViaSelectAction(this)

        // Shown by the adapter whenever its data is empty, e.g. a search with no match, apart from
        // the emptyState panel.
        val emptyView = EmptyView(requireContext(), adapter.context.getString(R.string.no_results_found), 0)
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter.setEmptyView(emptyView)

        bzRefreshLayout.addEasyEvent(TelvaViaRefreshListener(this))
        // Load-more is turned off; only pull-to-refresh reloads the list.
        bzRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        recyclerView.adapter = adapter

        // setup search bar...
        bzSearchText.setOnEditorActionListener(EditorActionHandler(this))
        bzSearchText.addTextChangedListener(TelvaViaSearchTextWatcher(this))
        // Request code 1 matches the branch in onActivityResult that reads sort and filter.
        bzFilterBtn.setOnClickListener { view -> startActivityForResult(TelvaViaFilterActivity.createIntent(requireContext(), gradeFilter, sortType), 1) }
        // REQUEST_REFRESH results reload the list but keep the chosen sort and filter.
        bzManageBtn.setOnClickListener { view -> startActivityForResult(Intent(requireContext(), ManageBizCardsActivity::class.java), REQUEST_REFRESH) }
        bzExportBtn.setOnClickListener { view -> startActivity(Intent(requireContext(), ExportActivity::class.java)) }
        bzTrashBtn.setOnClickListener { view -> startActivityForResult(Intent(requireContext(), TelvaViaTrashActivity::class.java), REQUEST_REFRESH) }
    }

    /**
     * Every time the fragment becomes visible, sort and filter go back to their defaults and the
     * list reloads.
     */
    override fun onVisible() {
        super.onVisible()

        resetFilters()
        presenter.refresh()
    }

    override fun showEmptyState() {
        // Only stops the refresh indicator; the empty-state panel is handled in showCards.
        bzRefreshLayout.refreshComplete()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Creates a CardApi service on each call and binds the request to the fragment's
         * lifecycle. A dialog from the child fragment manager runs while the request is pending.
         * Results go to GradeNoteResultConsumer and errors to REPORT_HOME_ERROR.
         */
        fun saveCard(fragment: BizCardsNewFragment, card: TelvaViaTable, grade: String, note: String) {
            val apiService = ApiClients.createService(CardApi::class.java)
            KotlinUtil.bindLifecycle(apiService.gradeNote(card.id, grade, note).compose(io()), fragment)
                    .compose(rxDialog(fragment.childFragmentManager))
                    .subscribe(GradeNoteResultConsumer(card, grade, note, fragment), ResponseHandler.REPORT_HOME_ERROR)
        }
    }
}
