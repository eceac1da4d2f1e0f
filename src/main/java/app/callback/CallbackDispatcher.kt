package app.callback

import analytics.AnalyticsDispatcher
import analytics.AnalyticsObserver
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Surface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.camera.core.impl.CameraControlInternal
import androidx.recyclerview.widget.RecyclerView
import vc.CardApi
import api.GroupApi
import cardprofile.CardProfileFragment
import app.telvavia.ui.ExchangeRequestsFragment
import cards.ExchangeResultConsumer
import cards.RatingCloseListener
import cards.RatingConfirmListener
import cards.ReceivedCardsFragment
import app.presenter.callback.ChatGroupDetailsCallback
import chatui.ChatMessageResendCallback
import app.chat.DownloadOrOpenAction
import com.ajguan.library.EasyRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.AppUpdate
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.bean.LikeCount
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.event.SearchRoomEvent
import com.valvario.tradenet.v3.ext.isToday
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.LaunchActivity
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.adapter.CloudFolderAdapter
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter
import com.valvario.tradenet.v3.ui.adapter.FeedAdapter
import com.valvario.tradenet.v3.ui.adapter.FeedNotificationAdapter
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import com.valvario.tradenet.v3.ui.chat.CloudStorageActivity
import com.valvario.tradenet.v3.ui.chat.SearchLegacyFragment
import com.valvario.tradenet.v3.ui.chat.SearchRoomFragment
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaDownloadPresenter
import com.valvario.tradenet.v3.ui.mvp.presenter.CardDetailsPresenter
import com.valvario.tradenet.v3.ui.mvp.presenter.ChatGroupDetailsPresenter
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import com.valvario.tradenet.v3.ui.newchat.adapter.ChatAdapter
import com.valvario.tradenet.v3.widget.CircleImageView
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.RatingDialog
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.longToast
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.rxDialog
import common.CommonExt
import common.TaskResult
import completion.ResultConsumer
import deferred.DeferredValue
import deferred.ValueProvider
import errorlog.ErrorLogHandlers
import errors.ErrorHandlers
import executors.CameraExecutors
import feed.FeedFragment
import functional.ApplyFunction
import futurechain.AsyncFunctionAdapter
import futurechain.ChainedFuture
import futurechain.ChainingFuture
import futurechain.FutureHelpers
import futurechain.ImmediateResult
import futures.TaskCallback
import groupdetails.GroupLogoHandler
import guard.SyncGuard
import intents.IntentFactory
import links.LinkHandler
import listeners.EventFlags
import listeners.ListenerGroup
import app.callback.ApiClient
import observers.RxCallbackObserver
import playback.PlaybackSession
import preview.SurfaceResultConsumer
import reactive.ValueConsumer
import rxdefaults.Callbacks
import scheduling.Uploader
import sqlhelper.SqlRunner
import sqlite.Database
import storage.AppPrefs
import app.core.UserSession
import tasks.TaskSource
import transport.TransportTarget
import java.util.ArrayList
import java.util.Objects

/**
 * Dispatches many small callbacks; [kind] selects the behaviour.
 */
class CallbackDispatcher private constructor(
        @JvmField val kind: Int,
        @JvmField val target: Any?,
        @JvmField val arg: Any?) : TaskCallback.Resolver, ApplyFunction, SyncGuard.CriticalWork,
        ListenerGroup.IterationFinishedListener, DeferredValue.Handler, ResultConsumer, ValueConsumer,
        BaseQuickAdapter.OnItemChildClickListener, LinkHandler.LinkLongPressListener,
        LinkHandler.LinkClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    constructor(target: androidx.camera.core.e_2, arg: androidx.camera.core.e_2.m_2) : this(1, target, arg)

    constructor(target: androidx.camera.view.e_2, arg: Surface) : this(2, target, arg)

    constructor(target: Uploader, arg: TransportTarget) : this(4, target, arg)

    constructor(target: AnalyticsDispatcher, arg: PlaybackSession) : this(5, target, arg)

    constructor(target: DeferredValue.Handler, arg: DeferredValue.Handler) : this(6, target, arg)

    constructor(target: TaskSource, arg: TaskResult) : this(7, target, arg)

    constructor(target: LaunchActivity, arg: () -> Unit) : this(8, target, arg)

    constructor(target: TelvaViaAdapter, arg: ReceivedCardsFragment) : this(9, target, arg)

    constructor(target: ExchangeRequestsFragment, arg: TelvaViaAdapter) : this(10, target, arg)

    constructor(target: TelvaViaDetailActivity, arg: TelvaViaTable) : this(11, target, arg)

    constructor(target: ManageBizCardsActivity, arg: CommonUserAdapter) : this(12, target, arg)

    constructor(target: ManageBizCardsActivity, arg: String) : this(13, target, arg)

    constructor(target: AddGroupMemberActivity, arg: CommonUserAdapter) : this(14, target, arg)

    constructor(target: ChatGroupDetailsActivity, arg: String) : this(15, target, arg)

    constructor(target: ChatSelectActivity, arg: TelvaViaAdapter) : this(16, target, arg)

    constructor(target: CloudStorageActivity, arg: CloudFolderAdapter) : this(17, target, arg)

    constructor(target: SearchLegacyFragment, arg: RecyclerView) : this(18, target, arg)

    constructor(target: SearchRoomFragment, arg: RecyclerView) : this(19, target, arg)

    constructor(target: FeedNotificationAdapter, arg: FeedNotificationActivity) : this(20, target, arg)

    constructor(target: AddGroupMemberPresenter, arg: String) : this(21, target, arg)

    constructor(target: ArrayList<ContactTable>, arg: TelvaViaDownloadPresenter) : this(22, target, arg)

    constructor(target: CardDetailsPresenter, arg: String) : this(23, target, arg)

    constructor(target: ChatGroupDetailsPresenter, arg: String) : this(24, target, arg)

    constructor(target: FeedHomePresenter, arg: String) : this(25, target, arg)

    constructor(target: CardProfileFragment, arg: String?) : this(26, target, arg)

    constructor(target: FeedFragment, arg: FeedAdapter) : this(27, target, arg)

    constructor(target: ChatActivity, arg: ChatAdapter) : this(28, target, arg)


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View,
                                  position: Int) {
        when (kind) {
            9 -> {
                val telvaViaAdapter = target as TelvaViaAdapter
                val f = arg as ReceivedCardsFragment
                when {
                    view.id == R.id.commonUserStars -> {
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable? ?: return
                        val ratingDialog = RatingDialog()
                        ratingDialog.setTitle(telvaViaTable.fullName)
                        ratingDialog.setSubtitle("${telvaViaTable.job_title}\n${telvaViaTable.company_name}")
                        ratingDialog.hint = telvaViaAdapter.context.getString(R.string.title_add_rating_notes)
                        ratingDialog.setRating(Math.max(telvaViaTable.grade, 1))
                        ratingDialog.setNote(telvaViaTable.note
                                ?: "")
                        ratingDialog.confirmListener = RatingConfirmListener(f, telvaViaTable)
                        ratingDialog.confirmText = f.getString(R.string.confirm)
                        ratingDialog.cancelListener = RatingCloseListener(telvaViaTable, f)
                        ratingDialog.cancelText = f.getString(R.string.close)
                        ratingDialog.show(f.childFragmentManager)
                        logEvent("personal_card_received")
                    }
                }
            }
            10 -> {
                val f = target as ExchangeRequestsFragment
                val telvaViaAdapter = arg as TelvaViaAdapter

                when {
                    view.id == R.id.commonUserSelect -> {
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable?
                        if (telvaViaTable != null) {
                            RxCompat.wrap(ApiClient.create(CardApi::class.java)
                                    .acceptExchange(telvaViaTable.id, ""))
                                    .compose(io())
                                    .subscribe(RxCallbackObserver(ExchangeResultConsumer(telvaViaTable, f),
                                            ErrorHandlers.ACCEPT_ERROR, Callbacks.EMPTY_ACTION, Callbacks.EMPTY_CONSUMER))
                        }
                        logEvent("exchage_request_accept")
                    }
                    view.id == R.id.commonUserTrash -> {
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable? ?: return
                        RxCompat.wrap(ApiClient.create(CardApi::class.java)
                                .rejectExchange(telvaViaTable.id))
                                .compose(io())
                                .subscribe(RxCallbackObserver(ExchangeResultConsumer(f, telvaViaTable),
                                        ErrorLogHandlers.REJECT_ERROR, Callbacks.EMPTY_ACTION, Callbacks.EMPTY_CONSUMER))
                    }
                }
            }
            12 -> {
                val manageBizCardsActivity = target as ManageBizCardsActivity
                val commonUserAdapter = arg as CommonUserAdapter

                when (view.id) {
                    R.id.commonRootLayout -> {
                        val child = adapter.getViewByPosition(adapter.headerLayoutCount + position, R.id.commonUserEditCheck)
                        if (child != null) {
                            child.performClick()
                        }
                        return
                    }
                    R.id.commonUserEditCheck -> {
                        val telvaViaTable = manageBizCardsActivity.adapter.data[position] as TelvaViaTable

                        if ((view as AppCompatCheckBox).isChecked) {
                            manageBizCardsActivity.adapter.editSelectedCards.add(telvaViaTable)
                        } else {
                            manageBizCardsActivity.adapter.editSelectedCards.remove(telvaViaTable)
                        }

                        val s = commonUserAdapter.editSelectedCards.size
                        val deleteButton = manageBizCardsActivity.findViewById<Button>(R.id.bizCardsEditDeleteBtn)
                        if (s > 0) {
                            deleteButton.text = manageBizCardsActivity.getString(R.string.delete) + "(" + s + ")"
                            manageBizCardsActivity.findViewById<Button>(R.id.bizCardsEditDeleteBtn).isEnabled = true
                        } else {
                            deleteButton.text = manageBizCardsActivity.getString(R.string.delete) + "(0)"
                            manageBizCardsActivity.findViewById<Button>(R.id.bizCardsEditDeleteBtn).isEnabled = false
                        }
                    }
                }
            }
            14 -> {
                val addGroupMemberActivity = target as AddGroupMemberActivity
                val commonUserAdapter = arg as CommonUserAdapter

                when (view.id) {

                    R.id.commonUserEditCheck -> {
                        val telvaViaTable = addGroupMemberActivity.adapter.data[position] as TelvaViaTable

                        if ((view as AppCompatCheckBox).isChecked) {
                            addGroupMemberActivity.adapter.checkedItems.add(telvaViaTable)
                        } else {
                            addGroupMemberActivity.adapter.checkedItems.remove(telvaViaTable)
                        }

                        if (addGroupMemberActivity.adapter.checkedItems.size > 50) {
                            addGroupMemberActivity.adapter.checkedItems.remove(telvaViaTable)
                            commonUserAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            16 -> {
                val chatSelectActivity = target as ChatSelectActivity
                val telvaViaAdapter = arg as TelvaViaAdapter
                val adapter = adapter as TelvaViaAdapter
                when (view.id) {
                    R.id.commonUserEditCheck -> {
                        val card = adapter.data[position] as TelvaViaTable

                        if ((view as AppCompatCheckBox).isChecked) {
                            adapter.addSelection(card)
                            chatSelectActivity.avatarAdapter.addData(card)
                        } else {
                            adapter.removeSelection(card)
                            val i = chatSelectActivity.avatarAdapter.data.indexOf(card)
                            if (i >= 0) {
                                chatSelectActivity.avatarAdapter.remove(i)
                            }
                        }
                        val positiveButton = chatSelectActivity.findViewById<TextView>(R.id.selectPositiveBtn)
                        if (chatSelectActivity.avatarAdapter.itemCount > 0) {
                            positiveButton.text = chatSelectActivity.getString(R.string.create_nums, telvaViaAdapter.selectedCards.size)
                            chatSelectActivity.findViewById<TextView>(R.id.selectPositiveBtn).isEnabled = true
                        } else {
                            positiveButton.text = chatSelectActivity.getString(R.string.create_nums, 0)
                            chatSelectActivity.findViewById<TextView>(R.id.selectPositiveBtn).isEnabled = false
                        }
                    }
                    R.id.commonRootLayout -> {
                        val child = adapter.getViewByPosition(position, R.id.commonUserEditCheck)
                        if (child != null) {
                            child.performClick()
                        }
                        return
                    }
                }

            }
            17 -> {
                val cloudStorageActivity = target as CloudStorageActivity
                val cloudFolderAdapter = arg as CloudFolderAdapter
                when (view.id) {
                    R.id.cb_cloud_folder -> {
                        val folderListBean = cloudStorageActivity.folderAdapter.data[position] as CloudFolderListBean.DataBean
                        if ((view as AppCompatCheckBox).isChecked) {
                            cloudStorageActivity.folderAdapter.checkedItems.add(folderListBean)
                        } else {
                            cloudStorageActivity.folderAdapter.checkedItems.remove(folderListBean)
                        }

                        if (cloudStorageActivity.folderAdapter.checkedItems.size > 5) {
                            cloudStorageActivity.folderAdapter.checkedItems.remove(folderListBean)
                            cloudFolderAdapter.notifyDataSetChanged()
                        }
                        cloudStorageActivity.findViewById<Button>(R.id.bt_cloud_storage_select).text =
                                cloudStorageActivity.getString(R.string.select) + "(${cloudStorageActivity.folderAdapter.checkedItems.size})"
                    }
                }
            }
            18 -> {
                val searchListener = target as SearchLegacyFragment
                val contactAdapter = arg as RecyclerView
                when (view.id) {
                    R.id.searchMoreLayout -> {
                        val more = searchListener.adapter.getItem(position) as ChatSearchType?
                        searchListener.searchByType(more?.searchInfo?.toIntOrNull() ?: 0)
                    }
                    R.id.searchItemLayout -> {
                        val item = searchListener.adapter.getItem(position) as ChatSearchType?
                        if ((item?.searchTypeInt ?: 0) == 3) {
                            val room = (searchListener.adapter.getItem(position) as ChatSearchType?)?.data
                                    ?: return
                            postEvent(SearchRoomEvent(room))
                        } else {
                            val data = searchListener.adapter.data[position] as ChatSearchType?
                                    ?: return
                            val launcher = searchListener.chatActivityResult
                            launcher.launch(Intent(contactAdapter.context, ChatActivity::class.java).apply {
                                putExtra("data", data.data)
                            }, null)
                        }
                    }
                }
            }
            19 -> {
                val searchRoomFragment = target as SearchRoomFragment
                val contactAdapter = arg as RecyclerView

                when (view.id) {
                    R.id.searchItemLayout -> {
                        val data = searchRoomFragment.adapter.data[position] as ChatSearchType?
                                ?: return
                        val intent = Intent(contactAdapter.context, ChatActivity::class.java).apply {
                            putExtra("data", data.data!!)
                            putExtra("startAtTime", data.data!!.updateTime)
                        }
                        searchRoomFragment.chatActivityResult.launch(intent, null)
                    }
                }
            }
            20 -> {
                val feedNotificationAdapter = target as FeedNotificationAdapter
                val feedNotificationActivity = arg as FeedNotificationActivity
                when (view.id) {
                    R.id.iv_feed_notification -> {
                        if (feedNotificationAdapter.data[position].card != null) {
                            val card = feedNotificationAdapter.data[position].card!!
                            val id = card.id
                            if (CardIds.isSame(UserSession.cardId, id)) {
                                feedNotificationActivity.startActivity(Intent(feedNotificationActivity, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("navi", 0)
                                })
                                return
                            }

                            feedNotificationActivity.startActivity(IntentFactory.create(feedNotificationActivity,
                                    TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("data" to card)))

                        } else {
                            val id = feedNotificationAdapter.data[position].card_id.toString()
                            if (CardIds.isSame(UserSession.cardId, id)) {
                                feedNotificationActivity.startActivity(Intent(feedNotificationActivity, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("navi", 0)
                                })
                                return
                            }

                            feedNotificationActivity.startActivity(IntentFactory.create(feedNotificationActivity,
                                    TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("key_card_id" to id)))
                        }
                    }
                }
            }
            else -> {
                val chatActivity = target as ChatActivity
                val chatAdapter = arg as ChatAdapter
                val adapter = adapter as ChatAdapter
                when (view.id) {

                    R.id.itemChatLogo -> {
                        val message = chatActivity.adapter.getItem(position) as ChatMessage? ?: return
                        val id = message.senderId.toString()
                        if (CardIds.isSame(UserSession.cardId, id)) {
                            chatActivity.startActivity(Intent(chatActivity, MainActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                putExtra("navi", 0)
                            })
                            return
                        }

                        chatActivity.startActivity(IntentFactory.create(chatActivity,
                                TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("key_card_id" to id)))

                    }

                    R.id.itemSystemHiddenClick -> {
                        val api = ApiClient.create(CardApi::class.java)
                        val roomId = chatAdapter.chatRoom.roomId
                        RxCompat.wrap(CommonExt.bindLifecycle(api.sendRoomAction(roomId, "Network")
                                .compose(io()), chatActivity)
                                .compose(rxDialog(chatActivity.supportFragmentManager)))
                                .subscribe(RxCallbackObserver(ChatGroupDetailsCallback(chatActivity),
                                        ErrorHandlers.ROOM_ACTION_ERROR, Callbacks.EMPTY_ACTION, Callbacks.EMPTY_CONSUMER))
                    }
                    R.id.itemTextContent -> {
                        chatActivity.request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                denied = DownloadOrOpenAction(adapter, position, chatActivity))
                    }
                    R.id.itemSendRetryBtn -> {
                        val message = chatActivity.adapter.getItem(position) as ChatMessage? ?: return
                        MsgDialog().apply {
                            setContent("Resend Message?")
                            negativeText = "Cancel"
                            positiveText = "Send"
                            setConfirmListener(ChatMessageResendCallback(chatActivity, message))
                        }.show(chatActivity.supportFragmentManager)
                    }
                }
            }
        }

    }


    override fun onLoadMoreRequested() {
        val feedFragment = target as FeedFragment
        val feedAdapter = arg as FeedAdapter
        if (feedFragment.view?.findViewById<EasyRefreshLayout>(R.id.feedRefreshLayout)!!.isRefreshing) {
            feedAdapter.loadMoreComplete()
        } else {
            feedFragment.presenter.loadFeeds(false)
        }
    }


    override fun onIterationFinished(listener: Any?, flags: EventFlags) {
        val dispatcher = target as AnalyticsDispatcher
        val player = arg as PlaybackSession
        val observer = listener as AnalyticsObserver
        val events = flags as AnalyticsObserver.Events

        val previousEventTimes = dispatcher.eventTimes
        events.eventTimes.clear()
        for (i in 0 until events.flags.size()) {
            com.google.android.exoplayer2.util.a_2.a(i >= 0 && i < events.flags.size())
            val key = events.flags.keyAt(i)
            val currentEventTimes = events.eventTimes
            val eventTime = previousEventTimes.get(key)
            Objects.requireNonNull(eventTime)
            currentEventTimes.append(key, eventTime)
        }
        observer.onEventsReady()
    }


    override fun onLongPress(referenceView: TextView, url: String): Boolean {
        val activity = target as TelvaViaDetailActivity
        val biz = arg as TelvaViaTable

        val email = biz.email!!
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        if (emailIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(emailIntent)
        }
        logEvent("telvavia_email")
        return true
    }


    override fun onLinkClick(referenceView: TextView, url: String): Boolean {
        val fragment = target as CardProfileFragment
        var website = arg as String? ?: return true
        if (!website.startsWith("http")) {
            website = "http://$website"
        }
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(website))
        page.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (page.resolveActivity(fragment.activity!!.packageManager) != null) {
            fragment.startActivity(page)
        }
        return true
    }


    override fun onComplete(error: Exception?) {
        val taskSource = target as TaskSource
        val data = arg as TaskResult
        if (error != null) {
            taskSource.setError(error)
        } else {
            taskSource.setResult(data)
        }

    }


    override fun execute(): Any? {
        val uploader = target as Uploader
        val transportTarget = arg as TransportTarget

        return uploader.store.loadPending(transportTarget)
    }


    override fun accept(value: Any?) {
        when (kind) {
            8 -> {
                val launchActivity = target as LaunchActivity
                val next = arg as () -> Unit
                val response = value as BaseResponse<*>
                if (response.isOk && response.data != null) {
                    val update = response.data!! as AppUpdate
                    val latest = update.build_number.split(".").map { it.toIntOrNull() ?: 0 }
                    val current = "3.11.2-googleplay".split("-")[0].split(".").map { it.toIntOrNull() ?: 0 }
                    if (LaunchActivity.packDigits(latest) > LaunchActivity.packDigits(current)) {
                        val content = update.content
                        // The update dialog is shown at most once a day
                        if (isToday(AppPrefs.prefs.getLong("check_update", 0L))) {
                            next()
                        } else {
                            val currentTimeMillis = System.currentTimeMillis()
                            AppPrefs.prefs.edit().putLong("check_update", currentTimeMillis).apply()
                            val dialog = MsgDialog()
                            dialog.setTitle(launchActivity.getString(R.string.new_version_title))
                            dialog.setContent(content)
                            dialog.positiveText = launchActivity.getString(R.string.update_ok)
                            dialog.negativeText = launchActivity.getString(R.string.cancel)
                            dialog.setConfirmListener {
                                val store = Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + App.instance.packageName))
                                store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                App.instance.startActivity(store)
                            }
                            dialog.cancelListener = { next() }
                            dialog.show(launchActivity.supportFragmentManager)
                        }
                    } else {
                        next()
                    }
                } else {
                    next()
                }
            }
            13 -> {
                val bizCardsAc = target as ManageBizCardsActivity
                val data = arg as String
                bizCardsAc.longToast(bizCardsAc.getString(R.string.deleted_nums_bizcards, bizCardsAc.adapter.editSelectedCards.size))
                DoveChat.onDeleteCard(data.split(","))
                bizCardsAc.setResult(Activity.RESULT_OK)
                bizCardsAc.finish()
            }
            15 -> {
                val groupDetailsAc = target as ChatGroupDetailsActivity
                val data = arg as String
                val response = value as BaseResponse<*>
                if (response.isOk && response.data != null) {
                    groupDetailsAc.logoUrl = response.data.toString()
                    groupDetailsAc.findViewById<CircleImageView>(R.id.iv_chat_group_details_logo).setImageBitmap(BitmapFactory.decodeFile(data))
                    val presenter = groupDetailsAc.mPresenter
                    val gcid = groupDetailsAc.groupId
                    val rid = groupDetailsAc.rid
                    val groupName = groupDetailsAc.groupName
                    val logo = groupDetailsAc.logoUrl
                    val request = RxCompat.wrap(ApiClient.create(GroupApi::class.java)
                            .updateGroupLogo(gcid, rid, groupName, logo))
                            .compose(io())
                    val baseView = presenter.view
                    val withDialog = request.compose(rxDialog(baseView?.dialogFragmentManager))
                    val bound = CommonExt.bindLifecycle(withDialog, presenter.view!!)
                    bound.subscribe(RxCallbackObserver(GroupLogoHandler(presenter, 1), GroupLogoHandler(presenter, 2),
                            Callbacks.EMPTY_ACTION, Callbacks.EMPTY_CONSUMER))
                }
            }
            21 -> {
                val addGroupMemberPresenter = target as AddGroupMemberPresenter
                val content = arg as String
                addGroupMemberPresenter.view?.showError(content)
            }
            22 -> {
                val dataList = target as ArrayList<ContactTable>
                val presenter = arg as TelvaViaDownloadPresenter

                val newList = value as List<ContactTable>

                dataList.forEach { outer ->
                    newList.forEach {
                        if (outer.contact_id == it.contact_id) {
                            outer.pk_id = it.pk_id
                        }
                    }
                }

                presenter.view?.showFiltered(dataList)
            }
            23 -> {
                val cardDetailsPresenter = target as CardDetailsPresenter
                val id = arg as String
                cardDetailsPresenter.view?.hideLoading()
                DoveChat.onDeleteCard(CommonExt.asList(arrayOf(id)))
            }
            24 -> {
                val chatGroupDetailsPresenter = target as ChatGroupDetailsPresenter
                val content = arg as String
                chatGroupDetailsPresenter.view?.showNotice(content)
            }
            else -> {
                val feedHomePresenter = target as FeedHomePresenter
                val id = arg as String
                val likeCount = value as LikeCount
                feedHomePresenter.view?.showFeedResult(id, likeCount.like_count, likeCount.like_flag)
            }
        }
    }


    override fun apply(db: Any?): Any? {
        val query = target as SqlRunner.PendingQuery
        val binder = arg as ApplyFunction
        val database = db as Database
        // SQL arguments are bound starting at index 1
        return binder.apply(database.compileStatement(query.sql).also { s ->
            query.args.forEachIndexed { i, a ->
                when (a) {
                    null -> s.bindNull(i + 1)
                    is Long -> s.bindLong(i + 1, a)
                    is Double -> s.bindDouble(i + 1, a)
                    is String -> s.bindString(i + 1, a)
                    is ByteArray -> s.bindBlob(i + 1, a)
                }
            }
        })
    }


    override fun handle(provider: ValueProvider) {

        val first = target as DeferredValue.Handler
        val second = arg as DeferredValue.Handler

        first.handle(provider)
        second.handle(provider)

    }

    override fun attachCompleter(completer: TaskCallback.Result): Any? {
        return when (kind) {

            0 -> {
                val capture = target as androidx.camera.core.e_2
                val request = arg as androidx.camera.core.e_2.f_2
                capture.A.d(ImageAvailableForwarder(completer), CameraExecutors.direct())

                val state = androidx.camera.core.e_2.m_2()

                synchronized(capture.p) {
                    if (capture.p.get() == null) {
                        capture.p.set(capture.p())
                    }
                }

                val chain = ChainedFuture.from(
                        if (!capture.o_3 && capture.p() != 0) FutureHelpers.immediate(null)
                        else capture.k.a(androidx.camera.core.g_2(capture), 0L, null))
                        .transformAsync(CaptureStepFunction(capture, state, 0), capture.s_3)
                        .transformAsync(CaptureStepFunction(capture, state, 1), capture.s_3)

                val mapper = CaptureResultFunction.INSTANCE
                val chainExecutor = capture.s_3
                val adapted = AsyncFunctionAdapter(mapper)
                val chaining = ChainingFuture(adapted, chain)
                chain.delegate.addListener(chaining, chainExecutor)

                val issued = ChainedFuture.from(chaining).transformAsync(IssueCaptureFunction(capture, request), capture.s_3)
                val processing = androidx.camera.core.f_2(capture, state, completer)
                val issueExecutor = capture.s_3
                val callbackListener = FutureHelpers.CallbackListener(issued, processing)
                issued.delegate.addListener(callbackListener, issueExecutor)

                val forwarder = CompletionForwarder(issued)
                val executor = CameraExecutors.mainThread()
                val future = completer.future
                if (future != null) {
                    future.addListener(forwarder, executor)
                }
                "takePictureInternal"
            }
            1 -> {
                val useCase: CameraUseCase = target as androidx.camera.core.e_2
                val state = arg as androidx.camera.core.e_2.m_2
                val control = useCase.cameraControl()
                state.b = true
                Objects.requireNonNull(control as CameraControlInternal.a)
                val result = FutureHelpers.immediate(null)
                val forwarder = CompletionForwarder(completer)
                val executor = CameraExecutors.mainThread()
                (result as ImmediateResult).addListener(forwarder, executor)
                "openTorch"
            }
            else -> {
                val impl = target as androidx.camera.view.e_2
                val surface = arg as Surface
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.", null)
                val surfaceRequest = impl.g
                val executor = CameraExecutors.mainThread()
                surfaceRequest.provideSurface(surface, executor, SurfaceResultConsumer(completer))

                "provideSurface[request=" + impl.g + " surface=" + surface + "]"
            }
        }
    }
}
