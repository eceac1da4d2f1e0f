/*
 * Shows the user's cached business cards, minus those already in the group given as "gcid", as a
 * selectable list for adding group members. Setup registers the presenter as a lifecycle observer
 * and starts loadCachedBizCards in lifecycleScope. showBizCards stores the cards sorted by last
 * name, then requests the group's members, which go to AddGroupMemberCallback with the presenter.
 * showGroupMembers removes existing members from that list, and filterBizCards narrows it by
 * search text and grade. AddGroupMemberClickListener is attached with code 0 to the filter icon, 1
 * to select, 2 to cancel and 3 to the empty-state button.
 */
package com.valvario.tradenet.v3.ui.chat

import app.telvavia.ui.EditorActionHandler
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import vc.ChatGroupApi
import util.bindLifecycle
import util.bindUntilEvent
import util.bindLifecycle
import callbacks.CallbackDispatcher
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.daldeno.devbox.core.ext.toast
import app.mvp.contract.CardMemberView
import app.dispatch.ActionDispatcher
import app.chat.handlers.AddGroupMemberClickListener
import app.callback.ApiClient
import kotlinx.android.synthetic.main.activity_group_member.*
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.net.ApiClients
import app.presenter.callback.AddGroupMemberCallback
import ui.widgets.EmptyView
import java.util.Locale

class AddGroupMemberActivity : BaseActivity(), CardMemberView {

    override fun getLayoutId(): Int = R.layout.activity_group_member

    @JvmField
    var groupId: String = ""
    @JvmField
    var recipientId: String = ""

    /**
     * Master list: showBizCards appends to it rather than replacing it, showGroupMembers removes
     * from it, and filterBizCards only reads it.
     */
    private val bizCards = ArrayList<TelvaViaTable>()

    lateinit var adapter: CommonUserAdapter

    lateinit var mPresenter: AddGroupMemberPresenter
    lateinit var searchEditText: EditText

    override fun onSetupActivity(savedState: Bundle?) {
        groupId = intent.getStringExtra("gcid") ?: ""
        recipientId = intent.getStringExtra("rid") ?: ""

        mPresenter = AddGroupMemberPresenter(this)
        lifecycle.addObserver(mPresenter)

        addGroupMemberRecyclerView.layoutManager = LinearLayoutManager(addGroupMemberRecyclerView.context)

        adapter = CommonUserAdapter(this, showEditCheck = true)

        // Uses the fully qualified app.callback dispatcher, which is a different class from the
        // imported callbacks.CallbackDispatcher used in showError.
        adapter.setOnItemChildClickListener(app.callback.CallbackDispatcher(this, adapter))

        val headerView = View.inflate(this, R.layout.view_bizcards_header, null)
        val bizCardsImportBtn = headerView.findViewById<Button>(R.id.bizCardsImportBtn)
        // The shared header is adapted for this screen: the import button is hidden and the
        // other-content text is shown.
        bizCardsImportBtn.visibility = View.GONE

        val bizCardsOtherContent = headerView.findViewById<TextView>(R.id.bizCardsOtherContent)
        bizCardsOtherContent.visibility = View.VISIBLE
        val bizCardsFilter = headerView.findViewById<ImageView>(R.id.bizCardsFilter)
        bizCardsFilter.setOnClickListener(AddGroupMemberClickListener(this, 0))
        val tvTitleHeader = headerView.findViewById<TextView>(R.id.tv_bizcards_header_title)
        tvTitleHeader.text = getString(R.string.select_connections)
        // Must be assigned here before any filterBizCards call, because the field is lateinit.
        searchEditText = headerView.findViewById(R.id.bizCardsSearchText)
        searchEditText.setOnEditorActionListener(EditorActionHandler(this))
        adapter.setHeaderView(headerView)

        addGroupMemberRecyclerView.adapter = adapter

        addGroupMemberSelectBtn.setOnClickListener(
            AddGroupMemberClickListener(
                this,
                1
            )
        )
        addGroupMemberCancelBtn.setOnClickListener(
            AddGroupMemberClickListener(
                this,
                2
            )
        )
        // loads the cached biz cards, which end up in showBizCards
        lifecycleScope.launch { mPresenter.loadCachedBizCards() }
    }

    override fun showBizCards(collectBizCards: List<TelvaViaTable>) {
        // For example, last names "smith", "Adams" and null sort as null, Adams, smith, because
        // compareValues puts null first and both names are uppercased.
        bizCards.addAll(collectBizCards.sortedWith(LastNameComparator()))
        // Runs on io behind a dialog bound to the presenter's view. The !! throws if that view is
        // null. The two AddGroupMemberCallback instances, codes 0 and 1, are the first and second
        // subscribe handlers.
        ApiClient.handle(
            ApiClients.createService(ChatGroupApi::class.java).getGroupMembers(groupId)
        ).compose(io())
            .compose(rxDialog(mPresenter.view?.dialogFragmentManager))
            .bindLifecycle(mPresenter.view!!)
            .subscribe(
                AddGroupMemberCallback(mPresenter, 0),
                AddGroupMemberCallback(mPresenter, 1)
            )
    }


    fun filterBizCards(grade: Int) {
        // Trimmed search text; an empty search matches every card because any string contains "".
        val searchContent = searchEditText.text.trim().toString()
        val tmpBizCards = ArrayList<TelvaViaTable>()
        val defaultLocale = Locale.getDefault()
        for (telvaViaTable in bizCards) {
            val name = telvaViaTable.fullName
            val cName = telvaViaTable.company_name ?: ""
            val jTitle = telvaViaTable.job_title ?: ""
            val location = telvaViaTable.location ?: ""
            // This local shadows the field and holds the card's grade.
            val bizCards = telvaViaTable.grade
            // For example, name "Ann Lee", company "Co", no title and location "Rome" give "Ann
            // Lee Co  Rome", so a search for "lee co" matches.
            val concat = "$name $cName $jTitle".let { StringBuilder(it).append(" ").append(location).toString() }

            // Both sides are uppercased in the default locale, so the match ignores case.
            if (concat.uppercase(defaultLocale).contains(
                    searchContent.uppercase(defaultLocale)
                )
            ) {
                // grade 0 shows every matching card
                if (grade == 0 || grade == bizCards) {
                    tmpBizCards.add(telvaViaTable)
                }
            }
        }
        // The empty view is set only when nothing matches, and setHeaderAndEmpty keeps the search
        // header visible above it.
        if (tmpBizCards.isEmpty()) {
            val emptyView = EmptyView(adapter.context, getString(R.string.no_search_results), 0)
            emptyView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adapter.setEmptyView(emptyView)
            adapter.setHeaderAndEmpty(true)
        }
        // The adapter gets the filtered copy, so bizCards keeps every card for the next filter.
        adapter.setNewData(tmpBizCards)
    }

    override fun onDestroy() {
        // Clears the adapter's selections before the base teardown.
        adapter.selectedCards.clear()
        adapter.editSelectedCards.clear()
        super.onDestroy()
    }

    override fun showGroupMembers(groupMembers: List<ChatGroupMemberTable>) {
        // Matches by id, comparing every card against every member.
        val filteredTelvaVia = bizCards.filter {
            groupMembers.any { groupMemberItem ->
                groupMemberItem.id == it.id
            }
        }
        // Removing members from the master list keeps them out of all later filters.
        bizCards.removeAll(filteredTelvaVia)
        // When every cached card is already a member, the list and addGroupMemberFl are hidden and
        // the empty layout's button gets code 3.
        if (bizCards.isEmpty()) {
            ll_empty_add_member.visibility = View.VISIBLE
            addGroupMemberRecyclerView.visibility = View.GONE
            addGroupMemberFl.visibility = View.GONE
            bt_empty_add_member.setOnClickListener(
                AddGroupMemberClickListener(
                    this,
                    3
                )
            )
        } else {
            // Passes the master list itself, not a copy.
            adapter.setNewData(bizCards)
        }
    }

    /**
     * Sends the given uids to saveRoomLog for recipientId on io and stops at ON_DESTROY. Results
     * go to CallbackDispatcher, and ActionDispatcher.ADD_MEMBER_ERROR is the second subscribe
     * handler.
     */
    override fun showError(uids: String) {
        ApiClient.handle(
            ApiClients.createService(ChatGroupApi::class.java)
                .saveRoomLog(recipientId, uids, "3")
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        )
            .subscribe(CallbackDispatcher(this), ActionDispatcher.ADD_MEMBER_ERROR)
    }

    override fun showToast(message: String) {
        toast(message)
    }

    /**
     * Orders by last name, uppercased in the default locale so case is ignored; cards with no last
     * name sort before all others.
     */
    class LastNameComparator : Comparator<TelvaViaTable> {
        override fun compare(o1: TelvaViaTable, o2: TelvaViaTable): Int {
            val locale = Locale.getDefault()
            val upper = o1.last_name?.uppercase(locale)
            val upper2 = o2.last_name?.uppercase(locale)
            return compareValues(upper, upper2)
        }

    }

    companion object {
        const val NONE = 0
    }

}
