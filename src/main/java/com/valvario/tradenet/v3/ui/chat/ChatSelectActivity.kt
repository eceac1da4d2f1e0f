/*
 * Lets the user pick cards from the locally stored list, with the picked ones shown in a
 * horizontal avatar strip above a vertical card list. loadList reads every row from the DAO, sorts
 * it by time and stores it in allCards. applyGradeFilter then narrows allCards into visibleCards,
 * which is fed to the list adapter, and filterBySearch narrows visibleCards further.
 * refreshEmptyState swaps the search bar for a share prompt when there are no cards at all. Both
 * adapters and emptyStateView are assigned in onSetupActivity before loadList runs, so that order
 * must be kept.
 */
package com.valvario.tradenet.v3.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import vc.CardApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.room.getTelvaViaDao
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.launchCatching
import app.core.IconDrawableCache
import app.response.ResponseHandler
import app.chat.handlers.ChatSelectClickListener
import handlers.SelectClickListener
import app.callbacks.CardDownloadHost
import app.telvavia.ui.EditorActionHandler
import kotlinx.android.synthetic.main.activity_chat_select.*
import app.net.ApiClients
import app.net.MediaUrls
import androidx.lifecycle.lifecycleScope
import ui.widgets.EmptyView
import java.util.ArrayList
import java.util.Locale

class ChatSelectActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_chat_select
    /**
     * Taken from the "limit" intent extra (default 1) and handed to the list adapter as its
     * selectionLimit.
     */
    var limit = 1

    /**
     * -1 means no grade filter; any other value keeps only the cards whose grade equals it.
     */
    var gradeFilter = -1
    /**
     * Full time-sorted list from the last load; refreshEmptyState checks this list, not the
     * filtered one.
     */
    var allCards = mutableListOf<TelvaViaTable>()
    /**
     * allCards after the grade filter; search runs inside this list, so it only narrows the
     * grade-filtered set.
     */
    var visibleCards = mutableListOf<TelvaViaTable>()

    /** current result of search text, empty value if it is not searching */
    var searchText = ""

    /**
     * Null until onSetupActivity builds it; refreshEmptyState does nothing while it is null.
     */
    var emptyStateView: CardDownloadHost? = null

    /**
     * Assigned in onSetupActivity; loadList and applyGradeFilter use these adapters, so calling
     * them before setup throws UninitializedPropertyAccessException.
     */
    lateinit var listAdapter: TelvaViaAdapter
    lateinit var avatarAdapter: AvatarAdapter

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = getString(R.string.create_chat)
        limit = intent.getIntExtra("limit", 1)

        // avatar
        selectAvatarRecyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            avatarAdapter = AvatarAdapter()
                    .apply {
                        // Avatar taps go to a ChatSelectClickListener built with this activity and
                        // index 1.
                        setOnItemChildClickListener(ChatSelectClickListener(this@ChatSelectActivity, 1))
                    }
            adapter = avatarAdapter
        }

        // biz cards list
        selectMemberRecyclerView.run {
            layoutManager = LinearLayoutManager(context)

            listAdapter = TelvaViaAdapter(context, true).apply {
                selectionLimit = limit
                setOnItemChildClickListener(CallbackDispatcher(this@ChatSelectActivity, this))
                // Binding to the RecyclerView comes before the empty view is set, so the adapter
                // already has its list when it gets the view.
                bindToRecyclerView(selectMemberRecyclerView)
                // This view covers the case where the adapter has no rows, such as a search with
                // no matches; emptyStateView covers the case with no cards at all.
                emptyView = EmptyView(this@ChatSelectActivity, getString(R.string.no_search_results), 0)
            }
            adapter = listAdapter
        }

        // buttons
        selectPositiveBtn.setOnClickListener(SelectClickListener(this@ChatSelectActivity, 0))
        selectCancelBtn.setOnClickListener(SelectClickListener(this@ChatSelectActivity, 1))
        selectFilterBtn.setOnClickListener(SelectClickListener(this@ChatSelectActivity, 2))

        selectSearchText.setOnEditorActionListener(EditorActionHandler(this@ChatSelectActivity))
        selectSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field restores the grade-filtered full list and resets searchText;
                // a non-empty edit changes nothing here.
                if (s == null || s.isEmpty()) {
                    applyGradeFilter(gradeFilter, allCards)
                    searchText = ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // empty state
        emptyStateView = CardDownloadHost(
                this@ChatSelectActivity,
                getString(R.string.title_empty_telvavia_new),
                getString(R.string.empy_chat_select_msg))
                .apply {
                    // The action logs an event and fetches share text from CardApi on the io
                    // scheduler. Success goes to ChatSelectClickListener index 0, and errors go to
                    // the default handler.
                    setAction(getString(R.string.share_my_telvaVia)) {
                        logEvent("share_friend")
                        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getShareText())
                                .compose(io())
                                .subscribe(ChatSelectClickListener(this@ChatSelectActivity, 0), ResponseHandler.DEFAULT_ERROR)
                    }
                }

        // The button label starts with a count of 0.
        selectPositiveBtn.text = getString(R.string.create_nums, 0)

        // The list loads from local data right away; it reloads only if the verified-card check
        // below reports true.
        loadList()

        DoveChat.checkVerifiedBizCards(true, this) {
            if (it) {
                loadList()
            }
        }
    }

    fun loadList() {
        lifecycleScope.launchCatching {
            val cards = getTelvaViaDao().queryAll()
            // Sorting is ascending by time, and the later filters keep this order.
            val telvaViaTables = cards.sortedBy { it.time }.toMutableList()
            allCards.clear()
            allCards.addAll(telvaViaTables)
            applyGradeFilter(gradeFilter, telvaViaTables)

            // restore selection
            avatarAdapter.setNewData(ArrayList(listAdapter.editSelectedCards))
        }
    }

    fun applyGradeFilter(grade: Int, cards: List<TelvaViaTable>) {
        val result: MutableList<TelvaViaTable> = mutableListOf()
        // For example, grade -1 keeps every card, grade 2 keeps only cards of grade 2, and a grade
        // below -1 keeps none.
        val filter = cards.filter { (grade > -1 && it.grade == grade) || grade == -1 }
        // Cards with a non-empty last_name come first, followed by those whose last_name is null
        // or empty, each group keeping its time order.
        val withTitle = filter.filter { !it.last_name.isNullOrEmpty() }
        val withNickname = filter.filter { it.last_name.isNullOrEmpty() }
        result.addAll(withTitle)
        if (withNickname.isNotEmpty()) {
            // put nickname contacts at last
            result.addAll(withNickname)
        }

        // visibleCards is refilled in place, and the adapter is given this same list object rather
        // than a copy.
        with(visibleCards) {
            clear()
            addAll(result)
        }

        listAdapter.setNewData(visibleCards)
        refreshEmptyState()
    }

    fun filterBySearch(searchText: CharSequence?) {
        // Null input returns without change. The text is trimmed and lower-cased with Locale.ROOT;
        // text that is blank after trimming matches every card, since contains("") is true.
        val text = searchText?.toString()?.trim()?.toLowerCase(Locale.ROOT) ?: return
        // A card matches if any of fullName, job_title, company_name or note contains the text; a
        // null field counts as no match. For example, "ann" matches the fullName "Joanna".
        val result = visibleCards.filter {
            it.fullName.toLowerCase(Locale.ROOT).contains(text) ||
                    it.job_title?.toLowerCase(Locale.ROOT)?.contains(text) == true ||
                    it.company_name?.toLowerCase(Locale.ROOT)?.contains(text) == true ||
                    it.note?.toLowerCase(Locale.ROOT)?.contains(text) == true
        }

        // The result is not stored in visibleCards, so clearing the search rebuilds the list from
        // allCards.
        listAdapter.setNewData(result)

        refreshEmptyState()
    }

    fun refreshEmptyState() {
        val host = emptyStateView ?: return
        // With no cards at all, the search bar is hidden and the prompt is attached; the attached
        // flag keeps it from being attached or detached twice.
        if (allCards.isEmpty()) {
            selectSearchLayout.visibility = View.GONE
            if (!host.attached) host.attach(selectMemberContainer)
        } else {
            selectSearchLayout.visibility = View.VISIBLE
            if (host.attached) host.detach(selectMemberContainer)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            1 -> { // filter done
                if (data == null) return
                // If the "filter" extra is missing, the current grade is kept. The button's
                // selected state marks an active grade filter, and refiltering from allCards drops
                // any shown search result.
                gradeFilter = data.getIntExtra("filter", gradeFilter)
                selectFilterBtn.isSelected = gradeFilter != -1
                applyGradeFilter(gradeFilter, allCards)
            }
        }
    }

    /**
     * Starts with an empty list. Each row loads the card logo center-cropped, using an icon built
     * from the id and names as both placeholder and error image, and reports taps on the avatar as
     * child clicks.
     */
    class AvatarAdapter : BaseQuickAdapter<TelvaViaTable, BaseViewHolder>(R.layout.item_select_avatar) {
        init {
            setNewData(ArrayList())
        }

        override fun convert(helper: BaseViewHolder, item: TelvaViaTable?) {
            item ?: return
            helper.addOnClickListener(R.id.isaAvatarView)
            val avatar = helper.getView<ImageView>(R.id.isaAvatarView)
            val placeHolder = IconDrawableCache.getIconDrawable(item.id, item.first_name, item.last_name)
            MediaUrls.load(item.logo, MediaUrls.ImageType.CARD_LOGO)
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(avatar)
        }
    }

    companion object {
        /** Read by ActionDispatcher's kind of this screen (as ChatGroupDetailsActivity.NO_RESULT is by its kind). */
        const val INITIAL_STATE = 0
    }
}
