/*
 * Shows one stored chat room and sends what the user picks into it. Setup reads the room from the
 * "data" extra, builds the input panel and adapter, then picks one way to start loading messages.
 * subscribeMessage collects the room's message flow, merges it with a seed list, sorts it and
 * diffs it into the adapter. Pull-to-refresh puts older pages in front of it. EventBus handlers
 * update the room and list, onActivityResult turns picker results into outgoing messages, and the
 * lifecycle methods manage the connection, notifications, the shared ChatPlayer and the
 * observation job.
 */
package com.valvario.tradenet.v3.ui.newchat

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.dovecard.app.R
import com.google.gson.Gson
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.event.NetWorkConnectEvent
import com.valvario.tradenet.v3.chat.send
import com.valvario.tradenet.v3.event.AvatarChangeEvent
import com.valvario.tradenet.v3.event.MessageSendFailEvent
import com.valvario.tradenet.v3.event.RelationshipChangeEvent
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.entity.RoomEnableState
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.newchat.adapter.ChatAdapter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.toCompatUri
import com.daldeno.devbox.core.ext.toast
import com.daldeno.devbox.core.ext.uiHandler
import chat.reply.ReplyInputPanel
import chat.reply.ReplyFileSendLambda
import chat.host.ReplyHost
import chat.callback.HostCallback
import app.chat.ChatPlayer
import app.chat.JumpToMessageCoroutine
import app.chat.LoadUnreadCoroutine
import app.chat.UpdateLastMessageCoroutine
import app.core.UserSession
import app.callback.CallbackDispatcher
import app.callback.ScrollToBottom
import app.cloud.ScrollToItem
import crash.CrashReporter
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity(), HostCallback {
    /**
     * Its roomId keys every DAO query here, and its enable flag is changed in memory by the
     * relationship and send-failure handlers.
     */
    lateinit var chatRoom: ChatRoom
    /**
     * While false, subscribeMessage hides flow messages older than the oldest seeded message. Once
     * true, each later emission passes every message in the flow.
     */
    var showAllMessages = false
    lateinit var adapter: ChatAdapter
    /**
     * Each subscribeMessage call reassigns this field, so onDestroy cancels only the most recent
     * collection.
     */
    lateinit var observeMessageJob: Job
    lateinit var inputPanel: ReplyInputPanel

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_new
    }

    override fun getToolbarConfig() = super.getToolbarConfig().apply {
        rightIconRes = R.drawable.ic_chat_delete
        // The home action asks for confirmation first; only the dialog's confirm button runs
        // ClearConversationAction.
        onHomeClick = {
            MsgDialog().apply {
                title = this@ChatActivity.getString(R.string.delete_this_conversation)
                content = this@ChatActivity.getString(R.string.delete_conversation_content)
                positiveText = (this@ChatActivity.getString(R.string.confirm))
                negativeText = this@ChatActivity.getString(R.string.cancel)
                confirmListener = ClearConversationAction(this@ChatActivity)
            }.show(supportFragmentManager)
        }
        leftMode = 1
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // Without a "data" extra, setup stops here and the lateinit fields stay unset.
        chatRoom = intent.getParcelableExtra("data") ?: return
        title = chatRoom.roomName
        KeyboardFixer(this, findViewById<FrameLayout>(R.id.cmRootLayout), true, true)
        inputPanel =
            ReplyInputPanel(
                findViewById<FrameLayout>(R.id.cmRootLayout),
                ReplyHost(this, chatRoom.roomId, chatRoom.type.toString(), this)
            )
        findViewById<EasyRefreshLayout>(R.id.cmRefreshLayout).run {
            // Load-more is turned off, so only the pull-down refresh, which fetches older history,
            // is expected to fire.
            setLoadMoreModel(LoadModel.NONE)
            addEasyEvent(object : EasyRefreshLayout.EasyEvent {
                override fun onRefreshing() {
                    // The count is read on the main thread before switching to Default. The number
                    // of items already shown becomes the query offset, so 40 shown messages give
                    // offset 40.
                    val itemCount = adapter.itemCount
                    lifecycleScope.launch(Dispatchers.Default) {
                        loadHistory(itemCount)
                    }
                }

                override fun onLoadMore() = TODO("Not yet implemented")
            })
        }
        findViewById<RecyclerView>(R.id.cmRecycler).run {
            // With no item animator, diff updates redraw rows without change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = ChatAdapter(chatRoom).also {
                this@ChatActivity.adapter = it
                it.bindToRecyclerView(this@ChatActivity.findViewById(R.id.cmRecycler))
                // A single dispatcher receives clicks on child views of every row.
                it.setOnItemChildClickListener(CallbackDispatcher(this@ChatActivity, it))
            }
        }
        // After the adapter is set: a sticky avatar change is handed over on registering.
        registerEventBus(true)

        // A positive startAtTime jumps to that message, unread messages are loaded next, and
        // otherwise the full flow is observed with an empty seed and isInit set.
        val startTime = intent.getLongExtra("startAtTime", 0L)
        if (startTime > 0L) {
            lifecycleScope.launchCatching(block = JumpToMessageCoroutine(this, startTime))
        } else if (chatRoom.unread > 0) {
            lifecycleScope.launchCatching(block = LoadUnreadCoroutine(this))
        } else {
            subscribeMessage(mutableListOf(), true)
        }
    }

    /**
     * [messages] list order is new -> old
     */
    fun subscribeMessage(messages: MutableList<ChatMessage>, isInit: Boolean) {
        // The seed is new to old, so its last element is the oldest. An empty seed gives 0, which
        // turns on showAllMessages.
        var lastTime = if (messages.isNotEmpty()) messages.last().time else 0L
        showAllMessages = lastTime == 0L

        observeMessageJob = lifecycleScope.launch {
            val messageDao = getMessageDao()

            messageDao.getMessageFlow(chatRoom.roomId)
                .distinctUntilChanged()
                .collect { msgList ->
                    if (msgList.isNotEmpty()) {
                        // With no seed, the oldest message of the first non-empty emission becomes
                        // the cutoff.
                        if (lastTime == 0L) {
                            lastTime = msgList.last().time
                        }

                        // distinctBy keeps the first copy of each localId, so a seeded copy wins
                        // over the flow's copy. Sorting puts the list in old-to-new order.
                        // Example: seed oldest at time 1000, showAllMessages false, so a flow
                        // message at 900 is dropped.
                        val result = (messages + msgList).distinctBy { it.localId }.sortedBy {
                            it.time
                        }.filter {
                            showAllMessages || it.time >= lastTime
                        }.toMutableList()

                        // The diff compares the adapter's current data against the merged list, so
                        // only changed rows are redrawn.
                        adapter.setNewDiffData(MessageDiffCallback(adapter.data, result))
                        // Only on the initial subscription, and only when the list cannot scroll
                        // further down, does it jump to the newest item.
                        if (isInit && !findViewById<RecyclerView>(R.id.cmRecycler).canScrollVertically(1)) {
                            findViewById<RecyclerView>(R.id.cmRecycler).scrollToPosition(adapter.itemCount - 1)
                        }

                        // type 6 marks local notice messages
                        val last = result.lastOrNull { it.type != 6 }
                        // Notices are skipped, so the last real message in time order is the one
                        // stored as the room's last message.
                        if (last != null) {
                            App.defaultScope.launchCatching(block = UpdateLastMessageCoroutine(last))
                        }
                    } else {
                        // An empty emission clears the list directly, without a diff.
                        adapter.setNewData(msgList)
                    }
                }
        }
    }

    override fun scrollToBottom() {
        // Posting waits for pending layout, so the scroll target includes rows just added.
        findViewById<RecyclerView>(R.id.cmRecycler).post(ScrollToBottom(this))
    }

    /**
     * Rows match by localId, but contents compare only status. A change to any other field with an
     * unchanged status is not redrawn by the diff.
     */
    class MessageDiffCallback(oldList: List<ChatMessage>, newList: List<ChatMessage>) :
        BaseQuickDiffCallback<ChatMessage>(newList) {

        init {
            setOldList(oldList)
        }

        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
            oldItem.localId == newItem.localId

        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
            oldItem.status == newItem.status
    }


    /**
     * Runs on Default. The DAO read happens off the main thread, and every adapter or view call
     * switches to Main.
     */
    private suspend fun loadHistory(offset: Int) {
        try {
            // time for ui update
            delay(200)

            val messageList = getMessageDao()
                .getMessageWithOffset(chatRoom.roomId, offset)
            // The page is reversed and then inserted at position 0, ahead of the rows already
            // shown.
            val newData = messageList.asReversed()

            if (newData.isEmpty()) {
                withContext(Dispatchers.Main) {
                    toast("All items loaded")
                }
            } else {
                withContext(Dispatchers.Main) {
                    adapter.addData(0, newData)
                }
            }
            // The spinner is stopped whether or not a page arrived; the catch block does the same
            // on failure.
            withContext(Dispatchers.Main) {
                findViewById<EasyRefreshLayout>(R.id.cmRefreshLayout).refreshComplete()
            }
        } catch (e: Exception) {
            if (App.crashReportEnabled) {
                CrashReporter.getInstance().recordException(e)
            }
            withContext(Dispatchers.Main) {
                findViewById<EasyRefreshLayout>(R.id.cmRefreshLayout).refreshComplete()
            }
        }
        // Set even after a failed load, so from then on every flow emission shows all messages.
        showAllMessages = true
    }

    @Subscribe
    fun onMessageSendFail(event: MessageSendFailEvent) {
        // Only status -2 is handled, and only for a message that is in this adapter.
        if (event.status != -2) return
        adapter.data.any { it.localId == event.localId }.also {
            if (it) {
                App.appScope.launchCatching {
                    // The notice is written to the database rather than to the adapter. It appears
                    // through the message flow that subscribeMessage collects.
                    getMessageDao().insert(
                        ChatMessage(
                            DoveChat.generateId(),
                            0L,
                            chatRoom.roomId,
                            0L,
                            DoveChat.fixTimestamp,
                            6,
                            "",
                            1,
                            getString(R.string.msg_send_no_relationship, chatRoom.roomName),
                        )
                    )
                    // The room is disabled both in memory and in the database, and only when it is
                    // currently enabled.
                    if (chatRoom.enable == 1) {
                        chatRoom.enable = 0
                        getMessageDao().updateRoomEnableState(
                            RoomEnableState(
                                chatRoom.roomId,
                                0,
                            )
                        )
                    }

                    findViewById<RecyclerView>(R.id.cmRecycler).smoothScrollToPosition(adapter.itemCount)
                }
            }
        }
    }

    @Subscribe
    fun onNetworkEvent(event: NetWorkConnectEvent){

    }

    @Subscribe
    fun onRelationshipChanged(event: RelationshipChangeEvent) {
        // Only the in-memory flag changes here; nothing is written to the database.
        if (event.cardId == chatRoom.roomId) {
            chatRoom.enable = if (event.hasRelation) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Being sticky, the last avatar change is delivered on registering, and every row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAvatarEvent(event: AvatarChangeEvent) {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val panel = inputPanel
        if (requestCode == 333 && resultCode == 555) {
            // Several selected images are each stored, uploaded and sent like a single one. Without
            // a list, the single-file key is used. This return, and the others in this method, skip
            // the scrollToBottom call at the end.
            val urlList = data?.getStringArrayExtra("key_select_file_url_list")?.takeIf { it.isNotEmpty() }
                ?: arrayOf(data?.getStringExtra("key_select_file_url") ?: return)
            // One millisecond apart, as a room keeps one message per sender and time.
            urlList.forEachIndexed { i, url ->
                val file = File(url)
                // Type 2 with a fixed "185x185" size is sent for each image.
                val message = ChatMessage(
                    DoveChat.generateId(),
                    0L,
                    panel.host.roomId,
                    UserSession.userId,
                    DoveChat.fixTimestamp + i,
                    2,
                    "",
                    0,
                    "[image]",
                    fileName = file.name,
                    fileUrl = file.toCompatUri().toString(),
                    fileSize = file.length(),
                    imageSize = "185x185",
                )
                message.send()
            }
        } else if (requestCode == 3333 && resultCode == 555) {
            val url = data?.getStringExtra("key_select_file_url") ?: return
            val file = File(url)
            val message = ChatMessage(
                DoveChat.generateId(),
                0L,
                panel.host.roomId,
                UserSession.userId,
                DoveChat.fixTimestamp,
                4,
                "",
                0,
                "[video]",
                fileName = file.name,
                fileUrl = file.toCompatUri().toString(),
                fileSize = file.length(),
            )
            message.send()
        } else if (requestCode == 666 || (requestCode == 777 && resultCode == 555)) {
            when (requestCode) {
                666 -> {
                    val uri = data?.getParcelableExtra<Uri>("key_select_file_url") ?: return
                    try {
                        // The file is sent from the permission callback, so nothing is sent unless
                        // read-storage access is granted.
                        panel.host.activity?.request(
                            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            callback = ReplyFileSendLambda(uri, panel)
                        )
                    } catch (e: Exception) {
                        if (App.crashReportEnabled) {
                            CrashReporter.getInstance().recordException(e)
                        }
                    }
                }
                777 -> {
                    val listresult = data?.getStringExtra("key_select_file_url")
                    // The extra holds JSON. Only code "1" leads to sending, and each list entry is
                    // posted to the UI handler.
                    val result = Gson().fromJson(listresult, CloudFolderListBean::class.java)

                    if (result.code == "1") {
                        val list = result.data!!
                        // 按照位置顺序添加延迟，每个文件间隔1秒
                        for (i in list.indices) {
                            // 第一个文件立即发送，后续文件每间隔1秒发送一次
                            val delayTime = i * 1000L

                            // 使用索引来确定延迟，这样能确保按位置顺序发送
                            uiHandler?.postDelayed(ScrollToItem(panel, list, i), delayTime)
                        }
                    }
                }
            }
        }
        // The host callback is this activity until onDestroy clears it.
        panel.host.callback?.scrollToBottom()
    }

    override fun onResume() {
        super.onResume()
        // Opening the screen reconnects the chat if it is offline and cancels every notification
        // this app has posted.
        if (!DoveChat.connected) DoveChat.connect()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    override fun onPause() {
        super.onPause()
        // The player is shared by all chats. Leaving the screen stops it and reports an unfinished
        // playback through onCompletion with false.
        ChatPlayer.mediaPlayer?.run {
            try {
                stop()
                reset()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        ChatPlayer.onCompletion?.invoke(false)
    }

    override fun onDestroy() {
        inputPanel.run {
            // The host's references to this activity are cleared so the panel cannot reach a
            // destroyed screen.
            host.activity = null
            host.callback = null
        }
        ChatPlayer.mediaPlayer?.run {
            try {
                stop()
                reset()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        ChatPlayer.onCompletion?.invoke(false)
        // After stopping, the player is released and the shared reference is cleared, so the next
        // use must create a new one.
        ChatPlayer.mediaPlayer?.release()
        ChatPlayer.mediaPlayer = null
        try {
            // Any exception from cancelling is swallowed, including when no subscription was ever
            // started.
            observeMessageJob.cancel(CancellationException("Message flow canceled manually"))
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    companion object {
        const val initialValue = 0

        /** Opens the stored room [roomId]; nothing opens when this phone has no such room. */
        fun start(context: Context, roomId: String) {
            App.appScope.launchCatching {
                // The room lookup runs in the app scope, and the screen is opened on Main with the
                // room as the "data" extra that onSetupActivity reads.
                val room = getMessageDao().queryRoomById(roomId) ?: return@launchCatching
                withContext(Dispatchers.Main) {
                    context.startActivity(Intent(context, ChatActivity::class.java).putExtra("data", room))
                }
            }
        }
    }
}
