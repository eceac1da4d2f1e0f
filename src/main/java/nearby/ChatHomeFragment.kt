/*
 * Shows the chat-room list from the message DAO in a recycler view, with a header holding a create
 * button and a search field, and an empty view when there are no rooms. On each resume it makes
 * sure DoveChat is connected and starts collecting the rooms flow. Each emitted list is diffed
 * against the adapter's current rows, handed to DoveChat.updateUnread and used to show or hide the
 * header controls. onPause cancels that collection, and pull-to-refresh clears the icon caches,
 * waits briefly, reconnects and restarts it. loadData touches the adapter and header views, which
 * are lateinit and assigned in onSetupFragment, so that setup has to run first.
 */
package nearby

import app.card.callbacks.CallbackDispatcher
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.ui.adapter.ChatHomeAdapter
import com.valvario.tradenet.v3.ui.chat.ChatSearchActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.launchCatching
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.IconDrawableCache
import org.jetbrains.anko.startActivity
import ui.widgets.InsetDividerDecoration
import app.callbacks.CardDownloadHost
import kotlin.random.Random

/**
 *
 * 聊天首页
 *
 */
class ChatHomeFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_chat
    /**
     * Holds the current rooms-flow collection. loadData cancels it before starting a new one and
     * onPause cancels it, so at most one collector updates the adapter at a time.
     */
    private var loadJob: Job? = null

    private lateinit var adapter: ChatHomeAdapter
    private lateinit var chatCreateBtn: TextView
    private lateinit var chatSearchText: EditText

    /**
     * Each emitted room list replaces the adapter data through a diff, so rows with the same
     * roomId are updated in place rather than rebuilt.
     */
    private fun loadData() {
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // collect suspends for the life of the job, running this body for every emission until
            // loadJob is cancelled.
            messageDao.getChatRoomsFlow().collect { roomList ->
                adapter.setNewDiffData(
                    ChatRoomDiffCallback(
                        adapter.data,
                        roomList.toMutableList(),
                    )
                )

                // Runs in a separate coroutine so the collection loop does not wait for the unread
                // update before touching the views.
                lifecycleScope.launchCatching {
                    DoveChat.updateUnread(roomList)
                }
                // With an empty list both header controls are hidden, leaving only the empty
                // view's action to start a chat.
                chatCreateBtn.visibility = if (roomList.isNotEmpty()) View.VISIBLE else View.GONE
                chatSearchText.visibility = if (roomList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onPause() {
        // Stops the flow from updating the list while the fragment is not in the foreground;
        // onResume starts a fresh collection.
        loadJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!DoveChat.connected) {
            DoveChat.connect()
        }
        // Reloads on every resume, since onPause always cancelled the previous collection.
        loadData()

        logEvent("chat_view")
    }

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        val chatRecyclerView: RecyclerView = requireView().findViewById(R.id.chatRecyclerView)
        chatRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(InsetDividerDecoration(context, 1))
        }

        // Starts with no rows; all data arrives through loadData's diffs.
        adapter = ChatHomeAdapter(null).apply {
            val headerView = View.inflate(this@ChatHomeFragment.context, R.layout.view_chat_header, null)
            chatCreateBtn = headerView.findViewById<TextView>(R.id.chat_create_btn).apply {
                setOnClickListener {
                    if (!ensureConnected()) return@setOnClickListener

                    chatRecyclerView.context.startActivity(Intent(chatRecyclerView.context, ChatSelectActivity::class.java))
                    logEvent("chat_create_click")
                }
            }

            chatSearchText = headerView.findViewById<EditText>(R.id.chatSearchText).apply {
                // TYPE_NULL keeps the keyboard from opening, so the field acts as a button that
                // opens the search screen.
                inputType = InputType.TYPE_NULL
                requestFocus()
                setOnClickListener {
                    chatRecyclerView.context.startActivity(Intent(chatRecyclerView.context, ChatSearchActivity::class.java))
                    logEvent("chat_search_click")
                }
            }


            setHeaderView(headerView)
            // Keeps the header row displayed together with the empty view when the adapter has no
            // rooms.
            setHeaderAndEmpty(true)
            emptyView = CardDownloadHost(
                chatRecyclerView.context,
                getString(R.string.chat_empty_title),
                getString(R.string.chat_empty_message)
            ).apply {
                // The empty view's action opens the same selection screen as the header's create
                // button.
                setAction(context.getString(R.string.chat_empty_create_btn)) {
                    context?.let { it.startActivity<ChatSelectActivity>() }

                    logEvent("chat_start_new_chat")
                }
            }
            // Clicks on child views inside rows are forwarded to a CallbackDispatcher built around
            // this fragment.
            setOnItemChildClickListener(CallbackDispatcher(this@ChatHomeFragment))
        }
        chatRecyclerView.adapter = adapter

        requireView().findViewById<EasyRefreshLayout>(R.id.chatRefreshLayout).run {
            addEasyEvent(object : EasyRefreshLayout.EasyEvent {
                override fun onRefreshing() {
                    // Clearing both icon caches makes room icons get rebuilt after the refresh.
                    IconDrawableCache.nameCache.clear()
                    IconDrawableCache.drawableCache.clear()
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Random delay of 1.5 to 2.5 seconds before reloading
                        val randomDelay = Random(System.nanoTime()).nextLong(1500, 2500)
                        delay(randomDelay)
                        ensureConnected()
                        // loadData cancels the running collection and starts a new one.
                        loadData()
                        // Ends the refresh animation right after the new collection is launched,
                        // without waiting for its first emission.
                        requireView().findViewById<EasyRefreshLayout>(R.id.chatRefreshLayout).refreshComplete()
                    }
                }

                override fun onLoadMore() {
                }
            })

            // Load-more is disabled, which is why onLoadMore does nothing.
            setLoadMoreModel(LoadModel.NONE)
        }
    }

    /**
     * Starts a DoveChat connection when none is open and returns true in both cases, so the create
     * button's click always goes on to open the selection screen.
     */
    private fun ensureConnected(): Boolean {
        if (!DoveChat.connected) {
            DoveChat.connect()
        }

        return true
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * The old list is the adapter's current data and the new list is the latest emission;
     * setOldList must run in init so the base class can compare the two.
     */
    class ChatRoomDiffCallback(
        oldList: List<ChatRoom>,
        newList: List<ChatRoom>
    ) : BaseQuickDiffCallback<ChatRoom>(newList) {

        init {
            setOldList(oldList)
        }

        /**
         * A room keeps its identity across emissions by roomId, even when its other fields change.
         */
        override fun areItemsTheSame(oldItem: ChatRoom, newItem: ChatRoom): Boolean {
            return oldItem.roomId == newItem.roomId
        }

        override fun areContentsTheSame(oldItem: ChatRoom, newItem: ChatRoom): Boolean {
            // 用有限字段判定内容是否一致
            return oldItem.enable == newItem.enable &&
                oldItem.updateTime == newItem.updateTime &&
                oldItem.unread == newItem.unread &&
                oldItem.roomName == newItem.roomName &&
                oldItem.logo == newItem.logo
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Also reconnects whenever the fragment becomes visible, not only on resume.
        ensureConnected()
    }
}
