/*
 * Searches one chat room's stored messages for a keyword and lists the matches under a title row
 * for the room. onSetupFragment reads the room and the starting keyword from the arguments, builds
 * the adapter and calls onSearch. onSearch queries messageDao, puts the title row first and hands
 * the list to the adapter on the main thread. The adapter picks a provider by each row's
 * searchTypeInt, and the item provider colours every occurrence of the current keyword, so keyword
 * must be set before rows are drawn.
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
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.ext.getTimeFormat
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.useDefaultLayoutManager
import app.core.IconDrawableCache
import app.chat.handlers.ChatMessageTimeComparator
import app.chat.handlers.ChatMessageToSearchMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.callback.CallbackDispatcher
import app.net.MediaUrls
import search.SearchEngine
import ui.widgets.EmptyView
import java.util.Locale
import java.util.regex.Pattern

class SearchRoomFragment : BaseFragment(), SearchEngine {
    companion object {
        const val defaultIndex = 0
        /**
         * Declared as an extension on the fragment so that the mapper receives the fragment
         * itself. The keyword is lowercased and wrapped in %, the SQL LIKE wildcard, so "Hi"
         * becomes "%hi%" and matches anywhere in a message of this room. Needs chatRoom to be set.
         */
        suspend fun SearchRoomFragment.searchMessages(keyword: String): List<ChatSearchType> {
            val keywordToLowCase = keyword.lowercase(Locale.getDefault())
            val roomId = chatRoom.roomId
            val list = messageDao.searchRoomMessage(roomId, "%$keywordToLowCase%")
            return list.asSequence().sortedWith(ChatMessageTimeComparator()).map(ChatMessageToSearchMapper(this))
                .toList()
        }
    }

    override fun getLayoutId(): Int = R.layout.recyclerview

    private val highlightColor = Color.parseColor("#109DD0")
    lateinit var chatRoom: ChatRoom
    /**
     * Last keyword passed to onSearch; read by searchRoomMessages and by SearchItemProvider when
     * it highlights matches.
     */
    internal lateinit var keyword: String
    internal lateinit var adapter: Adapter
    internal lateinit var resultLauncher: ActivityResultLauncher<Intent>

    fun shouldRegisterEvents(): Boolean = false

    /** This room's message search; a null keyword searches the one last typed. */
    suspend fun searchRoomMessages(keyword: String?) = searchMessages(keyword ?: this.keyword)

    /**
     * Stores the keyword first so that rows drawn later highlight this term, then runs the query
     * in lifecycleScope and switches to the main thread only to replace the adapter data.
     */
    override fun onSearch(keyword: String, flag: Boolean) {
        this.keyword = keyword
        lifecycleScope.launchCatching {
            val newList = mutableListOf<ChatSearchType>()
            val list = searchMessages(keyword)
            // With no matches an empty list is still set, so earlier results are cleared and the
            // empty view shows without a title row.
            if (list.isEmpty()) {
                withContext(Dispatchers.Main) { adapter.setNewData(newList) }
                return@launchCatching
            }

            // title row above the matched messages
            val searchData = ChatSearchType().apply {
                // -1 is the view type of SearchTitleProvider, so getViewType sends this row there.
                searchTypeInt = -1
                searchInfo = getString(R.string.matches_found_in_str, chatRoom.roomName)
                data = chatRoom
            }
            newList.add(searchData)
            newList.addAll(list)
            withContext(Dispatchers.Main) { adapter.setNewData(newList) }
        }
    }

    override fun onSetupFragment(root: View, savedInstanceState: Bundle?) {
        // Without a "room" parcelable, setup stops here and the adapter and launcher stay
        // unassigned; a missing "keyword" becomes the empty string.
        chatRoom = arguments?.getParcelable("room") ?: return
        val keyword = arguments?.getString("keyword") ?: ""

        // Registered during setup, before the fragment starts, as the result API requires. When an
        // activity launched through it returns RESULT_OK, the hosting activity is closed too.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                activity?.finish()
            }
        }

        view!!.findViewById<RecyclerView>(R.id.commonRecyclerView).apply recyclerView@{
            useDefaultLayoutManager(context)
            this@SearchRoomFragment.adapter = Adapter().apply {
                setEmptyView(EmptyView(context, getString(R.string.no_results_found), 0))
                setHeaderAndEmpty(true)
                // Child clicks, including the searchItemLayout clicks added in SearchItemProvider,
                // go to CallbackDispatcher along with this fragment and the RecyclerView.
                setOnItemChildClickListener(CallbackDispatcher(this@SearchRoomFragment, this@recyclerView))
            }
            adapter = this@SearchRoomFragment.adapter
            // Runs only after the adapter is assigned, because onSearch writes its results to it.
            onSearch(keyword)
        }
    }

    internal inner class Adapter : AdvancedRvAdapter<ChatSearchType>(null) {
        /**
         * Each row's searchTypeInt is its view type: -1 selects SearchTitleProvider and 0 selects
         * SearchItemProvider.
         */
        override fun getViewType(t: ChatSearchType): Int = t.searchTypeInt

        override fun registerItemProvider() = mProviderDelegate.run {
            registerProvider(SearchTitleProvider())
            registerProvider(SearchItemProvider())
        }
    }

    /**
     * Inner class so that it can read the fragment's keyword and highlightColor.
     */
    internal inner class SearchItemProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun layout(): Int = R.layout.provider_search_item

        override fun viewType(): Int = 0

        override fun convert(helper: BaseViewHolder, data: ChatSearchType, position: Int) {
            helper.addOnClickListener(R.id.searchItemLayout)
            data.data?.run {
                val chatRoom = data.data as ChatRoom
                // A type 1 room's placeholder icon is keyed by room id and by the name split once
                // at the first space. For example, "Ann Lee Smith" gives "Ann" and "Lee Smith",
                // and a one-word name gives an empty second part. Other types besides 1 and 2
                // leave the avatar and title untouched.
                if (chatRoom.type == 1) {
                    val chatName = chatRoom.roomName.split(" ", limit = 2)
                    MediaUrls.loadLogo(chatRoom.logo, MediaUrls.ImageType.CARD_LOGO)
                        .placeholder(IconDrawableCache.getIconDrawable(chatRoom.roomId, chatName[0], chatName.getOrElse(1) {""}))
                        .into(helper.getView<ImageView>(R.id.searchAvatar))
                    helper.setText(R.id.searchTitleText, chatRoom.roomName)
                } else if (chatRoom.type == 2) {
                    MediaUrls.loadLogo(chatRoom.logo, MediaUrls.ImageType.CHAT_LOGO)
                        .placeholder(R.drawable.icon_bands_logo_256).into(helper.getView<ImageView>(R.id.searchAvatar))
                    helper.setText(R.id.searchTitleText, chatRoom.roomName)
                }

                val searchText = helper.getView<TextView>(R.id.searchSecondaryText)
                // Unlimited lines so that the whole message and all its highlights are shown.
                searchText.maxLines = Int.MAX_VALUE
                val spannableString = SpannableStringBuilder(data.searchInfo)
                // Matching runs on lowercased copies, and the offsets it finds are coloured in the
                // original text. For example, "Hello World" with keyword "WOR" colours offsets 6
                // to 9. Pattern.quote makes the keyword literal, so "a.b" matches only "a.b".
                val text = data.searchInfo.lowercase(Locale.getDefault())
                val term = keyword.lowercase(Locale.getDefault())
                val pattern = Pattern.compile(Pattern.quote(term))
                val matcher = pattern.matcher(text)
                while (matcher.find()) {
                    spannableString.setSpan(
                        ForegroundColorSpan(highlightColor),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                searchText.text = spannableString

                helper.getView<TextView>(R.id.searchTimeText).apply {
                    this.text = getTimeFormat(chatRoom.updateTime)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Nested rather than inner: it needs only the row's own data, the room set in onSearch.
     */
    internal class SearchTitleProvider : BaseItemProvider<ChatSearchType, BaseViewHolder>() {
        override fun layout(): Int = R.layout.provider_search_title

        override fun viewType(): Int = -1

        override fun convert(helper: BaseViewHolder, data: ChatSearchType, position: Int) {
            val searchTitle = helper.getView<TextView>(R.id.searchTitle)
            val searchAvatar = helper.getView<ImageView>(R.id.searchAvatar)
            searchAvatar.isVisible = true
            searchTitle.text = data.searchInfo
            data.data?.run {
                val chatRoom = this
                if (chatRoom.type == 1) {
                    val chatName = chatRoom.roomName.split(" ", limit = 2)
                    MediaUrls.loadLogo(chatRoom.logo, MediaUrls.ImageType.CARD_LOGO)
                        .placeholder(IconDrawableCache.getIconDrawable(chatRoom.roomId, chatName[0], chatName.getOrElse(1) {""}))
                        .into(searchAvatar)
                } else if (chatRoom.type == 2) {
                    MediaUrls.loadLogo(chatRoom.logo, MediaUrls.ImageType.CHAT_LOGO)
                        .placeholder(R.drawable.icon_bands_logo_256).into(searchAvatar)
                }

                // The divider is hidden only for rows that carry room data.
                helper.getView<View>(R.id.searchTitleDivider).isVisible = false
            }
        }
    }
}
