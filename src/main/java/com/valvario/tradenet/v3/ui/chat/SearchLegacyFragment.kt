/*
 * Shows chat search results in one list: first a summary with up to three people rows and three
 * message-room rows, then, once a category is expanded, a paged list of that category alone.
 * search() runs both queries on the IO dispatcher through messageDao, builds title, item and
 * "more" rows, and passes them to showResults on the main thread. searchByType and launchSearch
 * handle an expanded category, raising the query limit by ten on each page. The fields loadedAll,
 * searchType and page hold the mode: search() resets them and launchSearch advances them.
 */
package com.valvario.tradenet.v3.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import app.callback.CallbackDispatcher
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.ext.setKeywordText
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.useDefaultLayoutManager
import app.net.MediaUrls as ImageLoader
import kotlinx.android.synthetic.main.recyclerview.commonRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import search.SearchEngine
import app.core.IconDrawableCache
import app.core.TimeFormatter
import ui.widgets.EmptyView
import java.util.Locale

/**
 * Row providers are chosen by each row's searchTypeInt, so the numbers set in search,
 * launchSearch, searchPeople and searchHistory must match the providers' viewType values.
 */
class SearchLegacyFragment : BaseFragment(), SearchEngine {
    /**
     * Assigned in onSetupFragment before the first search; showResults and launchSearch read it,
     * so no search may run before setup.
     */
    internal lateinit var adapter: Adapter
    /**
     * Its result callback finishes the hosting activity when the launched screen returns
     * RESULT_OK.
     */
    internal lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private val highlightColor = Color.parseColor("#109DD0")
    /**
     * Category being paged, or NO_SEARCH_TYPE in summary mode; the load-more listener passes it to
     * searchByType, which does nothing for NO_SEARCH_TYPE.
     */
    private var searchType = NO_SEARCH_TYPE
    /**
     * Read by the providers during binding and by launchSearch as the query text, so it always
     * holds the most recent keyword given to search().
     */
    private lateinit var keywords: String
    /**
     * True once a single category is expanded; false in summary mode, where showResults ends
     * load-more at once.
     */
    private var loadedAll = false
    /**
     * One-based page of an expanded category; the query limit is page * 10, so page 2 asks for the
     * first 20 matches.
     */
    internal var page = 1

    override fun getLayoutId(): Int {
        return R.layout.recyclerview
    }

    override fun onSetupFragment(view: View, extra: Bundle?) {
        // A missing argument becomes an empty keyword, which the LIKE-style and contains() matches
        // in the queries treat as matching everything.
        keywords = arguments?.getString("keyword") ?: ""
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                activity?.finish()
            }
        }
        commonRecyclerView.apply {
            useDefaultLayoutManager(context)
            this@SearchLegacyFragment.adapter = Adapter().apply {
                // The empty view shows the no-results text when search() finds nothing in either
                // category.
                setEmptyView(EmptyView(context, context.getString(R.string.no_results_found), 0))
                setHeaderAndEmpty(true)
                // In summary mode searchType is NO_SEARCH_TYPE, so this listener only loads more
                // after a category has been expanded.
                setOnLoadMoreListener(
                    { searchByType(searchType) },
                    commonRecyclerView
                )
                // the "more" row expands its category, a room or message row opens it
                setOnItemChildClickListener(CallbackDispatcher(this@SearchLegacyFragment, commonRecyclerView))
            }
            adapter = this@SearchLegacyFragment.adapter
        }

        // search() launches its own IO work, so this outer launch only starts the first query with
        // the argument keyword.
        lifecycleScope.launchCatching {
            search(keywords, false)
        }
    }

    /**
     * The view type is taken directly from searchTypeInt: -1 title, -2 more, 0 recent room, 1
     * person, 3 message match.
     */
    internal inner class Adapter : AdvancedRvAdapter<ChatSearchType>(null) {
        override fun registerItemProvider() {
            mProviderDelegate.apply {
                registerProvider(TitleProvider())
                registerProvider(MoreProvider())
                registerProvider(PeopleItemProvider())
                registerProvider(KeywordHighlightProvider())
                registerProvider(RecentRoomProvider())
            }
        }

        override fun getViewType(item: ChatSearchType) = item.searchTypeInt
    }

    /**
     * Binds a person row (type 1) from searchPeople: avatar, room name with the keyword
     * highlighted, and no secondary line.
     */
    inner class PeopleItemProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun viewType() = 1

        override fun layout() = R.layout.provider_search_item

        override fun convert(holder: BaseViewHolder, item: ChatSearchType, position: Int) {
            // The click target is registered before the null check, so a row without data is still
            // clickable.
            holder.addOnClickListener(R.id.searchItemLayout)

            val room = item.data ?: return

            // split(" ") always yields at least one element, so this[0] is safe; a one-word name
            // passes "" as the second part of the placeholder.
            with(room.roomName.split(" ")) {
                ImageLoader.load(room.logo, ImageLoader.ImageType.CARD_LOGO)
                    .placeholder(IconDrawableCache.getIconDrawable(room.roomId, this[0], getOrNull(1) ?: ""))
                    .into(holder.getView<ImageView>(R.id.searchAvatar))
            }

            holder.getView<TextView>(R.id.searchTitleText).apply {
                text = room.roomName
                // Uses the fragment's current keywords, not item.searchKeyword, so all visible
                // rows highlight the latest search text.
                setKeywordText(highlightColor, keywords)
            }
            holder.getView<View>(R.id.searchSecondaryText).visibility = View.GONE
        }
    }

    /**
     * Binds a message-match row (type 3) from searchHistory; the room type chooses the avatar
     * style, and the secondary line colours the leading word and the keyword.
     */
    inner class KeywordHighlightProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun viewType() = 3

        override fun layout() = R.layout.provider_search_item

        override fun convert(holder: BaseViewHolder, item: ChatSearchType, position: Int) {
            holder.addOnClickListener(R.id.searchItemLayout)

            val room = item.data ?: return

            // Room type 1 gets a card logo with a name-based placeholder and type 2 gets a chat
            // logo with a fixed icon; any other type sets neither avatar nor title.
            if (room.type == 1) {
                with(room.roomName.split(" ")) {
                    ImageLoader.load(room.logo, ImageLoader.ImageType.CARD_LOGO)
                        .placeholder(IconDrawableCache.getIconDrawable(room.roomId, this[0], getOrNull(1) ?: ""))
                        .into(holder.getView<ImageView>(R.id.searchAvatar))
                }
                holder.setText(R.id.searchTitleText, room.roomName)
            } else if (room.type == 2) {
                ImageLoader.load(room.logo, ImageLoader.ImageType.CHAT_LOGO)
                    .placeholder(R.drawable.ic_icon_info_default)
                    .into(holder.getView<ImageView>(R.id.searchAvatar))
                holder.setText(R.id.searchTitleText, room.roomName)
            }
            holder.getView<TextView>(R.id.searchSecondaryText).apply {
                val builder = SpannableStringBuilder(item.searchInfo)
                // Colours searchInfo from its start up to the first space; for info such as "5
                // messages containing foo" that is "5".
                builder.setSpan(
                    ForegroundColorSpan(highlightColor),
                    0,
                    item.searchInfo.indexOf(" "),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Colours the first case-sensitive occurrence of the keyword in searchInfo; an
                // empty keyword adds no second span.
                if (item.searchKeyword.isNotEmpty()) {
                    builder.setSpan(
                        ForegroundColorSpan(highlightColor),
                        item.searchInfo.indexOf(item.searchKeyword),
                        item.searchKeyword.length + item.searchInfo.indexOf(item.searchKeyword),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = builder
            }
        }
    }

    /**
     * Binds a room row of type 0 with its latest message and a formatted update time, making the
     * time view visible.
     */
    inner class RecentRoomProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun viewType() = 0

        override fun layout() = R.layout.provider_search_item

        override fun convert(holder: BaseViewHolder, item: ChatSearchType, position: Int) {
            holder.addOnClickListener(R.id.searchItemLayout)

            val room = item.data ?: return

            if (room.type == 1) {
                with(room.roomName.split(" ")) {
                    ImageLoader.load(room.logo, ImageLoader.ImageType.CARD_LOGO)
                        .placeholder(IconDrawableCache.getIconDrawable(room.roomId, this[0], getOrNull(1) ?: ""))
                        .into(holder.getView<ImageView>(R.id.searchAvatar))
                }
                holder.setText(R.id.searchTitleText, room.roomName)
            } else if (room.type == 2) {
                ImageLoader.load(room.logo, ImageLoader.ImageType.CHAT_LOGO)
                    .placeholder(R.drawable.ic_icon_info_default)
                    .into(holder.getView<ImageView>(R.id.searchAvatar))
                holder.setText(R.id.searchTitleText, room.roomName)
            }
            holder.getView<TextView>(R.id.searchSecondaryText).text = room.latestMsg
            holder.getView<TextView>(R.id.searchTimeText).apply {
                visibility = View.VISIBLE
                text = TimeFormatter.formatChatListTime(room.updateTime)
            }
        }
    }

    /**
     * Binds a section header; searchInfo holds the localized section name.
     */
    class TitleProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun viewType() = -1

        override fun layout() = R.layout.provider_search_title

        override fun convert(holder: BaseViewHolder, item: ChatSearchType, position: Int) {
            holder.setText(R.id.searchTitle, item.searchInfo)
            // Only the row at position 0 hides its divider, so every later header is separated
            // from the rows above it.
            if (position == 0) {
                holder.getView<View>(R.id.searchTitleDivider).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.searchTitleDivider).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds the "more" row of a section; its searchInfo carries the category constant as text,
     * e.g. "1" for people or "3" for messages.
     */
    class MoreProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun viewType() = -2

        override fun layout() = R.layout.provider_search_more

        override fun convert(holder: BaseViewHolder, item: ChatSearchType?, position: Int) {
            holder.addOnClickListener(R.id.searchMoreLayout)
        }
    }

    /**
     * Reports whether the fragment is showing one expanded category rather than the summary.
     */
    override fun isLoadedAll() = loadedAll

    /**
     * With loadedAll false the call builds the summary; with true while a category is open, it
     * keeps the category open and only re-queries it.
     */
    override fun search(keyword: String, loadedAll: Boolean) {
        this.keywords = keyword
        // A category is open and the caller asked for the summary view, so the open category is
        // re-run with the new keywords instead; page is kept.
        if (this.loadedAll && !loadedAll) {
            searchByType(searchType)
            return
        }

        // Back to summary mode: clearing these makes showResults end load-more and makes the
        // load-more listener a no-op.
        this.loadedAll = false
        page = 1
        searchType = NO_SEARCH_TYPE

        lifecycleScope.launchCatching(Dispatchers.IO) {
            val searchResults = arrayListOf<ChatSearchType>()

            // A limit of 4 is one more than the three rows shown, so getting four results is how
            // the code knows a "more" row is needed.
            val pr = searchPeople(keyword, 4)
            val cr = searchHistory(keyword, 4)
            // No matches in either category show an empty list, which brings up the empty view.
            if (pr.isEmpty() && cr.isEmpty()) {
                withContext(Dispatchers.Main) {
                    showResults(searchResults)
                }
                return@launchCatching
            }

            if (pr.isNotEmpty()) {
                searchResults.add(ChatSearchType().apply {
                    searchTypeInt = -1
                    searchInfo = getString(R.string.people)
                })
                // Example: four people found gives a title, three person rows and a "more" row;
                // exactly three gives a title and three rows.
                if (pr.size > 3) {
                    searchResults.addAll(pr.take(3))
                    searchResults.add(ChatSearchType().apply {
                        searchTypeInt = -2
                        searchInfo = PEOPLE.toString()
                    })
                } else {
                    searchResults.addAll(pr)
                }
            }
            if (cr.isNotEmpty()) {
                searchResults.add(ChatSearchType().apply {
                    searchTypeInt = -1
                    searchInfo = getString(R.string.messages)
                })
                if (cr.size > 3) {
                    searchResults.addAll(cr.take(3))
                    searchResults.add(ChatSearchType().apply {
                        searchTypeInt = -2
                        searchInfo = MESSAGES.toString()
                    })
                } else {
                    searchResults.addAll(cr)
                }
            }

            // Adapter changes must happen on the main thread, so the list built on IO is handed
            // over here.
            withContext(Dispatchers.Main) {
                showResults(searchResults)
            }
        }
    }

    /**
     * Replaces the whole list each time; in summary mode load-more is ended at once, so only an
     * expanded category pages.
     */
    private fun showResults(result: List<ChatSearchType>) {
        adapter.setNewData(result)
        adapter.loadMoreComplete()
        // A list shorter than one screen disables load-more entirely.
        adapter.disableLoadMoreIfNotFullPage()
        if (!loadedAll) {
            adapter.loadMoreEnd(true)
        }
    }

    /**
     * Only PEOPLE and MESSAGES trigger a query; any other value, including NO_SEARCH_TYPE, does
     * nothing.
     */
    internal fun searchByType(type: Int) {
        when (type) {
            PEOPLE -> {
                launchSearch(type) { keyword -> searchPeople(keyword, page * 10) }
            }

            MESSAGES -> {
                launchSearch(type) { keyword -> searchHistory(keyword, page * 10) }
            }
        }
    }

    /**
     * Re-queries from the start with a larger limit and replaces the list, rather than appending
     * one page to what is already shown.
     */
    private fun launchSearch(type: Int, query: suspend (String) -> List<ChatSearchType>) {
        lifecycleScope.launchCatching(Dispatchers.IO) {
            val searchResults = arrayListOf<ChatSearchType>()
            // Puts a section title in front of the results.
            when (type) {
                PEOPLE -> {
                    searchResults.add(ChatSearchType().apply {
                        searchTypeInt = -1
                        searchInfo = getString(R.string.people)
                    })
                }

                GROUP -> {
                    searchResults.add(ChatSearchType().apply {
                        searchTypeInt = -1
                        searchInfo = getString(R.string.groups)
                    })
                }

                MESSAGES -> {
                    searchResults.add(ChatSearchType().apply {
                        searchTypeInt = -1
                        searchInfo = getString(R.string.messages)
                    })
                }
            }

            // Uses the keywords field rather than a parameter, so a keyword changed by search() in
            // the meantime is what gets queried.
            val temp = query(keywords)
            searchResults.addAll(temp)
            // Recorded so that the next load-more from the listener repeats the same category.
            searchType = type
            withContext(Dispatchers.Main) {
                loadedAll = true
                showResults(searchResults)
                // The list includes the title row; on page 1 with 7 matches it has 8 rows, fewer
                // than 9, so loading ends; with 10 matches it has 11 rows and page becomes 2,
                // asking for 20 next time.
                if (searchResults.size < 10 * page - 1) {
                    adapter.loadMoreEnd(true)
                } else {
                    page++
                }
            }
        }
    }

    /**
     * Returns one row per room that holds a message matching the keyword, with a count of matches
     * in that room; a limitCount of 0 or less returns all rooms.
     */
    internal suspend fun searchHistory(keyword: String, limitCount: Int): List<ChatSearchType> {
        val queryDb = keyword.lowercase(Locale.getDefault())
        // The lowercased keyword is wrapped in % on both sides, so the pattern matches the text
        // anywhere in a message.
        val msg = messageDao.searchMessage("%$queryDb%")
        // Groups the matches by targetId so that each room's count is the size of its group.
        val messages = msg.groupBy { it.targetId }

        // The limit is applied only after every matching room has been loaded and mapped.
        return messages.keys.toList().let { keys ->
            messageDao.queryRoomByIds(keys).map { room ->
                val number = messages[room.roomId]?.size ?: 0
                ChatSearchType().apply {
                    searchTypeInt = 3
                    // The localized info string gets the match count and the keyword as typed;
                    // KeywordHighlightProvider later colours parts of it.
                    searchInfo = getString(R.string.nums_message_containing_str, number, keyword)
                    searchKeyword = keyword
                    data = room
                }
            }
        }.let {
            if (limitCount > 0) it.take(limitCount) else it
        }
    }

    /**
     * Matches room names case-insensitively in the default locale; the limit is applied after
     * filtering, and 0 or less means no limit.
     */
    internal suspend fun searchPeople(keyword: String, limitCount: Int): List<ChatSearchType> {
        val locale = Locale.getDefault()
        val queryDb = keyword.lowercase(locale)
        // Every user room is loaded and filtered in memory, not in the query.
        return messageDao.getUserRooms()
            .filter { room -> room.roomName.lowercase(locale).contains(queryDb) }
            .map { room ->
                ChatSearchType().apply {
                    searchTypeInt = 1
                    searchKeyword = keyword
                    data = room
                }
            }.let {
                if (limitCount > 0) it.take(limitCount) else it
            }
    }

    /**
     * PEOPLE and MESSAGES have the same values as the person and message-match row types, 1 and 3.
     */
    companion object {
        const val NO_SEARCH_TYPE = 0
        private const val PEOPLE = 1
        private const val GROUP = 2
        private const val MESSAGES = 3
    }
}
