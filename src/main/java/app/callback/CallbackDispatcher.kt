/*
 * Routes many unrelated UI and network callbacks through one class. Each secondary constructor
 * stores a target, an argument and a fixed kind number, and every interface method casts target
 * and arg according to that kind. As a Consumer, accept handles kinds 8, 13, 15 and 21 to 24, and
 * treats any other kind as 25. onItemChildClick serves kinds 9, 10, 12, 14 and 16 to 20, and
 * treats every other kind as the chat screen; onLinkClick and onLinkLongPress serve kinds 11 and
 * 26, and onLoadMoreRequested serves the feed. The object keeps no mutable state of its own but
 * changes the screens, adapters and presenters it was built with, and its casts throw
 * ClassCastException when a method is reached with a kind it does not expect.
 */
package app.callback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import vc.CardApi
import vc.ChatGroupApi
import app.telvavia.ui.ExchangeRequestsFragment
import app.telvavia.ui.BizCardsNewFragment
import app.telvavia.ui.ExchangeCardCallback
import app.telvavia.ui.TelvaViaGradeCallback
import app.telvavia.ui.TelvaViaZeroGradeCallback
import app.text.LinkTouchMovementMethod
import app.response.ResponseHandler
import app.dispatch.ActionDispatcher
import app.intents.IntentBuilder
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
import com.valvario.tradenet.v3.bean.FeedNotificationBean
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
import feed.FeedFragment
import app.callback.ApiClient
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import nearby.MyCardFragment
import app.core.PrefsStore
import app.core.UserSession
import java.util.ArrayList

/**
 * Dispatches many small callbacks; [kind] selects the behaviour.
 */
class CallbackDispatcher private constructor(
        @JvmField val kind: Int,
        @JvmField val target: Any?,
        @JvmField val arg: Any?) : Consumer<Any?>,
        BaseQuickAdapter.OnItemChildClickListener, LinkTouchMovementMethod.LinkLongPressListener,
        LinkTouchMovementMethod.LinkClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Each secondary constructor fixes the kind from its parameter types, so the caller never
     * passes the number. Where two constructors share a target type, such as
     * ManageBizCardsActivity at kinds 12 and 13, the argument type alone picks the kind and
     * therefore the branch that runs later.
     */
    constructor(target: LaunchActivity, arg: () -> Unit) : this(8, target, arg)

    constructor(target: TelvaViaAdapter, arg: BizCardsNewFragment) : this(9, target, arg)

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

    constructor(target: MyCardFragment, arg: String?) : this(26, target, arg)

    constructor(target: FeedFragment, arg: FeedAdapter) : this(27, target, arg)

    constructor(target: ChatActivity, arg: ChatAdapter) : this(28, target, arg)


    /**
     * Picks the branch by kind, then usually by the clicked child view id. Ids that no branch
     * lists are ignored, and each branch reads the row through its own screen's adapter or the
     * passed adapter at the given position.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View,
                                  position: Int) {
        when (kind) {
            9 -> {
                val telvaViaAdapter = target as TelvaViaAdapter
                val f = arg as BizCardsNewFragment
                when {
                    view.id == R.id.commonUserStars -> {
                        // A null item ends the click with no dialog and no logged event.
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable? ?: return
                        val ratingDialog = RatingDialog()
                        ratingDialog.name = telvaViaTable.fullName
                        // Job title and company name go on two lines, and a missing value becomes
                        // an empty line rather than the text "null".
                        ratingDialog.subtitle = "${telvaViaTable.job_title.orEmpty()}\n${telvaViaTable.company_name.orEmpty()}"
                        ratingDialog.title = telvaViaAdapter.context.getString(R.string.title_add_rating_notes)
                        // The dialog never opens below one star: a stored grade of 0 shows as 1,
                        // while a grade of 4 shows as 4.
                        ratingDialog.rating = Math.max(telvaViaTable.grade, 1)
                        ratingDialog.note = (telvaViaTable.note
                                ?: "")
                        // Confirming the dialog runs the grade callback, and the suppress action
                        // runs the zero-grade callback; both receive the same fragment and card.
                        ratingDialog.encourageAction = TelvaViaGradeCallback(f, telvaViaTable)
                        ratingDialog.confirmText = f.getString(R.string.confirm)
                        ratingDialog.suppressAction = TelvaViaZeroGradeCallback(telvaViaTable, f)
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
                        // When the row is missing, nothing is requested, but the accept event
                        // below is still logged.
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable?
                        if (telvaViaTable != null) {
                            // Accepts the request by collecting the card with an empty second
                            // argument. The call runs through the io() transformer, success goes
                            // to ExchangeCardCallback built as (card, fragment), and errors go to
                            // the card error reporter.
                            ApiClient.wrap(ApiClient.create(CardApi::class.java)
                                    .collectCards(telvaViaTable.id, ""))
                                    .compose(io())
                                    .subscribe(LambdaObserver(ExchangeCardCallback(telvaViaTable, f),
                                            ResponseHandler.REPORT_CARD_ERROR, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                        }
                        logEvent("exchage_request_accept")
                    }
                    view.id == R.id.commonUserTrash -> {
                        val telvaViaTable = telvaViaAdapter.getItem(position) as TelvaViaTable? ?: return
                        // Deleting passes the same two values as accepting but in the opposite
                        // order, (fragment, card), so a different ExchangeCardCallback constructor
                        // handles the delete result. Errors here go to the general error reporter.
                        ApiClient.wrap(ApiClient.create(CardApi::class.java)
                                .deletePost(telvaViaTable.id))
                                .compose(io())
                                .subscribe(LambdaObserver(ExchangeCardCallback(f, telvaViaTable),
                                        ActionDispatcher.REPORT_ERROR, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                    }
                }
            }
            12 -> {
                val manageBizCardsActivity = target as ManageBizCardsActivity
                val commonUserAdapter = arg as CommonUserAdapter

                when (view.id) {
                    R.id.commonRootLayout -> {
                        // Tapping the row forwards the tap to the row's check box. The lookup adds
                        // headerLayoutCount because the click position excludes headers while view
                        // lookup uses layout positions: with one header, item 0 sits at layout
                        // position 1.
                        val child = adapter.getViewByPosition(adapter.headerLayoutCount + position, R.id.commonUserEditCheck)
                        if (child != null) {
                            child.performClick()
                        }
                        // Returning here keeps the row tap from also running the check-box logic;
                        // the forwarded performClick re-enters this method with the check-box id.
                        return
                    }
                    R.id.commonUserEditCheck -> {
                        // The check box was already toggled when this runs, so isChecked is the
                        // new state: checked adds the card to the selection set and unchecked
                        // removes it.
                        val telvaViaTable = manageBizCardsActivity.adapter.data[position] as TelvaViaTable

                        if ((view as AppCompatCheckBox).isChecked) {
                            manageBizCardsActivity.adapter.editSelectedCards.add(telvaViaTable)
                        } else {
                            manageBizCardsActivity.adapter.editSelectedCards.remove(telvaViaTable)
                        }

                        // The delete button label and enabled state follow the selection count
                        // read from commonUserAdapter: 3 selected gives the delete text followed
                        // by "(3)" and an enabled button, and 0 gives "(0)" and a disabled button.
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
                            addGroupMemberActivity.adapter.editSelectedCards.add(telvaViaTable)
                        } else {
                            addGroupMemberActivity.adapter.editSelectedCards.remove(telvaViaTable)
                        }

                        // Caps the selection at 50 by undoing the add that went past it: with 50
                        // selected, checking a 51st makes the size 51, so that card is removed
                        // again and the list is redrawn.
                        if (addGroupMemberActivity.adapter.editSelectedCards.size > 50) {
                            addGroupMemberActivity.adapter.editSelectedCards.remove(telvaViaTable)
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
                            // Checking adds the card both to the adapter's selection and to the
                            // avatar strip; unchecking removes it from both, and the avatar
                            // removal is skipped when the card is not in the strip.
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
                        // Whether the create button is enabled depends on whether the avatar strip
                        // has any items, while its label shows the size of
                        // telvaViaAdapter.selectedCards.
                        if (chatSelectActivity.avatarAdapter.itemCount > 0) {
                            positiveButton.text = chatSelectActivity.getString(R.string.create_nums, telvaViaAdapter.selectedCards.size)
                            chatSelectActivity.findViewById<TextView>(R.id.selectPositiveBtn).isEnabled = true
                        } else {
                            positiveButton.text = chatSelectActivity.getString(R.string.create_nums, 0)
                            chatSelectActivity.findViewById<TextView>(R.id.selectPositiveBtn).isEnabled = false
                        }
                    }
                    R.id.commonRootLayout -> {
                        // Same forwarding of a row tap to its check box as kind 12, but the
                        // position passes through without adding the header count.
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
                            cloudStorageActivity.folderAdapter.selectedFolders.add(folderListBean)
                        } else {
                            cloudStorageActivity.folderAdapter.selectedFolders.remove(folderListBean)
                        }

                        // Caps folder selection at 5 in the same way: a sixth check is undone and
                        // the list is redrawn. The select button then shows the count that
                        // remains, for example "(5)".
                        if (cloudStorageActivity.folderAdapter.selectedFolders.size > 5) {
                            cloudStorageActivity.folderAdapter.selectedFolders.remove(folderListBean)
                            cloudFolderAdapter.notifyDataSetChanged()
                        }
                        cloudStorageActivity.findViewById<Button>(R.id.bt_cloud_storage_select).text =
                                cloudStorageActivity.getString(R.string.select) + "(${cloudStorageActivity.folderAdapter.selectedFolders.size})"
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
                            val launcher = searchListener.activityLauncher
                            // Other rows open the chat screen with the row's data under the "data"
                            // extra, launched through the fragment's activity launcher with no
                            // options.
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
                            // The non-null assertions throw if the row carries no data.
                            // "startAtTime" passes the item's update time so the chat can open at
                            // that point.
                            putExtra("data", data.data!!)
                            putExtra("startAtTime", data.data!!.updateTime)
                        }
                        searchRoomFragment.resultLauncher.launch(intent, null)
                    }
                }
            }
            20 -> {
                // The adapter holds its items as Any; each is a FeedNotificationBean.
                @Suppress("UNCHECKED_CAST")
                val feedNotificationAdapter = target as BaseQuickAdapter<FeedNotificationBean, *>
                val feedNotificationActivity = arg as FeedNotificationActivity
                when (view.id) {
                    R.id.iv_feed_notification -> {
                        // A notification carrying a full card opens the detail screen with that
                        // card under "data"; one without a card opens it by the card_id text under
                        // "key_card_id".
                        if (feedNotificationAdapter.data[position].card != null) {
                            val card = feedNotificationAdapter.data[position].card!!
                            val id = card.id
                            // Tapping one's own card goes to the main screen instead, with navi 0.
                            // NEW_TASK with CLEAR_TOP reuses an existing main activity and removes
                            // the activities above it.
                            if (UserSession.isMyCard(id)) {
                                feedNotificationActivity.startActivity(Intent(feedNotificationActivity, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("navi", 0)
                                })
                                return
                            }

                            feedNotificationActivity.startActivity(IntentBuilder.createIntent(feedNotificationActivity,
                                    TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("data" to card)))

                        } else {
                            val id = feedNotificationAdapter.data[position].card_id.toString()
                            if (UserSession.isMyCard(id)) {
                                feedNotificationActivity.startActivity(Intent(feedNotificationActivity, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("navi", 0)
                                })
                                return
                            }

                            feedNotificationActivity.startActivity(IntentBuilder.createIntent(feedNotificationActivity,
                                    TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("key_card_id" to id)))
                        }
                    }
                }
            }
            else -> {
                // Every kind not matched above lands here, so these casts need a ChatActivity
                // target and a ChatAdapter argument.
                val chatActivity = target as ChatActivity
                val chatAdapter = arg as ChatAdapter
                val adapter = adapter as ChatAdapter
                when (view.id) {

                    R.id.itemChatLogo -> {
                        // The sender's avatar opens the sender's card by id, or the main screen
                        // when the sender is the current user.
                        val message = chatActivity.adapter.getItem(position) as ChatMessage? ?: return
                        val id = message.senderId.toString()
                        if (UserSession.isMyCard(id)) {
                            chatActivity.startActivity(Intent(chatActivity, MainActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                putExtra("navi", 0)
                            })
                            return
                        }

                        chatActivity.startActivity(IntentBuilder.createIntent(chatActivity,
                                TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("key_card_id" to id)))

                    }

                    R.id.itemSystemHiddenClick -> {
                        // Sends a post with the value "Network" to the room's id. The request is
                        // bound to the activity's lifecycle and shows a progress dialog while it
                        // runs, and only success shows the toast.
                        val api = ApiClient.create(CardApi::class.java)
                        val roomId = chatAdapter.chatRoom.roomId
                        ApiClient.wrap(util.KotlinUtil.bindLifecycle(api.sendPost(roomId, "Network")
                                .compose(io()), chatActivity)
                                .compose(rxDialog(chatActivity.supportFragmentManager)))
                                // The exchange link sends my card to the room's card, as connecting from a
                                // card's page does, and says so in the same words.
                                .subscribe(LambdaObserver(Consumer<Any> {
                                    Toast.makeText(chatActivity, R.string.invitation_sent, Toast.LENGTH_SHORT).show()
                                },
                                        ResponseHandler.REPORT_CHAT_ERROR, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                    }
                    R.id.itemTextContent -> {
                        // Opening a file message first asks for write-storage permission, and the
                        // download-or-open action for this row runs as the permission callback.
                        chatActivity.request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                callback = DownloadOrOpenAction(adapter, position, chatActivity))
                    }
                    R.id.itemSendRetryBtn -> {
                        val message = chatActivity.adapter.getItem(position) as ChatMessage? ?: return
                        // A failed message is resent only after the user confirms the dialog; the
                        // confirm listener receives the activity and the message.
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


    /**
     * Used by the feed dispatcher, kind 27. If a pull-to-refresh is in progress, the load-more
     * request is ended at once so the two loads do not run together; otherwise the presenter is
     * told setLoading(false).
     */
    override fun onLoadMoreRequested() {
        val feedFragment = target as FeedFragment
        val feedAdapter = arg as FeedAdapter
        // The non-null assertion throws if the fragment has no view yet or the layout lacks the
        // refresh view.
        if (feedFragment.view?.findViewById<EasyRefreshLayout>(R.id.feedRefreshLayout)!!.isRefreshing) {
            feedAdapter.loadMoreComplete()
        } else {
            feedFragment.presenter.setLoading(false)
        }
    }


    /**
     * Used by the card detail dispatcher, kind 11. It ignores the pressed url and composes mail to
     * the card's email address, and it returns true so the press counts as handled.
     */
    override fun onLinkLongPress(referenceView: TextView, url: String): Boolean {
        val activity = target as TelvaViaDetailActivity
        val biz = arg as TelvaViaTable

        // Throws when the card has no email, so the link should only be active for cards that have
        // one.
        val email = biz.email!!
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        // Checking for a handler first avoids ActivityNotFoundException when no mail app is
        // installed. The event is logged either way.
        if (emailIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(emailIntent)
        }
        logEvent("telvavia_email")
        return true
    }


    override fun onLinkClick(referenceView: TextView, url: String): Boolean {
        // The card screen's e-mail link (kind 11) is set as the click listener.
        if (kind == 11) return onLinkLongPress(referenceView, url)
        // For the own-card dispatcher, kind 26, arg is the website rather than the clicked url,
        // and a null website consumes the click without doing anything.
        val fragment = target as MyCardFragment
        var website = arg as String? ?: return true
        if (!website.startsWith("http")) {
            website = "http://$website"
        }
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(website))
        page.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The browser opens only if some app can handle the intent; the activity assertion throws
        // when the fragment is detached.
        if (page.resolveActivity(fragment.activity!!.packageManager) != null) {
            fragment.startActivity(page)
        }
        return true
    }


    /**
     * Handles values emitted by RxJava streams. Some kinds ignore the value and act only on their
     * stored arg, while others cast it to the response type their stream emits.
     */
    override fun accept(value: Any?) {
        when (kind) {
            // Launch-time update check: every path except a shown dialog continues startup by
            // calling next(). When the dialog is shown, only cancelling calls next(), and
            // confirming opens the store.
            8 -> {
                val launchActivity = target as LaunchActivity
                val next = arg as () -> Unit
                val response = value as BaseResponse<*>
                if (response.isOk && response.data != null) {
                    val update = response.data!! as AppUpdate
                    // Both versions become lists of integers, with any non-numeric part read as 0.
                    // The current version keeps only the text before "-", so "3.11.2-googleplay"
                    // becomes [3, 11, 2]; the two lists are then compared through
                    // LaunchActivity.packDigits.
                    val latest = update.build_number.split(".").map { it.toIntOrNull() ?: 0 }
                    val current = "3.11.2-googleplay".split("-")[0].split(".").map { it.toIntOrNull() ?: 0 }
                    if (LaunchActivity.packDigits(latest) > LaunchActivity.packDigits(current)) {
                        val content = update.content
                        // The update dialog is shown at most once a day
                        if (isToday(PrefsStore.prefs.getLong("check_update", 0L))) {
                            next()
                        } else {
                            val currentTimeMillis = System.currentTimeMillis()
                            PrefsStore.prefs.edit().putLong("check_update", currentTimeMillis).apply()
                            val dialog = MsgDialog()
                            dialog.setTitle(launchActivity.getString(R.string.new_version_title))
                            dialog.setContent(content ?: "")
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
                // After deletion succeeds, the value is ignored: the toast reports the size of the
                // selection set, the comma-separated ids in arg are passed to DoveChat one by one
                // ("a,b" gives ["a", "b"]), and the screen closes with RESULT_OK.
                bizCardsAc.longToast(bizCardsAc.getString(R.string.deleted_nums_bizcards, bizCardsAc.adapter.editSelectedCards.size))
                DoveChat.onDeleteCard(data.split(","))
                bizCardsAc.setResult(Activity.RESULT_OK)
                bizCardsAc.finish()
            }
            15 -> {
                val groupDetailsAc = target as ChatGroupDetailsActivity
                val data = arg as String
                val response = value as BaseResponse<*>
                // The upload response's data becomes the new logo URL, and arg is the local image
                // path, which is decoded to show the new logo at once. A failed or empty response
                // does nothing.
                if (response.isOk && response.data != null) {
                    groupDetailsAc.logoUrl = response.data.toString()
                    groupDetailsAc.findViewById<CircleImageView>(R.id.iv_chat_group_details_logo).setImageBitmap(BitmapFactory.decodeFile(data))
                    val presenter = groupDetailsAc.mPresenter
                    val gcid = groupDetailsAc.groupId
                    val rid = groupDetailsAc.rid
                    val groupName = groupDetailsAc.groupName
                    val logo = groupDetailsAc.logoUrl
                    // Saves the group with its current id, rid, name and the uploaded logo URL,
                    // shown under the presenter's dialog. Success goes to the group callback with
                    // code 1 and errors to the one with code 2.
                    val request = ApiClient.wrap(ApiClient.create(ChatGroupApi::class.java)
                            .updateGroupWithPhoto(gcid, rid, groupName, logo))
                            .compose(io())
                    val baseView = presenter.view
                    val withDialog = request.compose(rxDialog(baseView?.dialogFragmentManager))
                    // Binding to the lifecycle asserts that the presenter still has a view, so
                    // this throws if the screen has already been detached.
                    val bound = util.KotlinUtil.bindLifecycle(withDialog, presenter.view!!)
                    bound.subscribe(LambdaObserver(ChatGroupDetailsCallback(presenter, 1), ChatGroupDetailsCallback(presenter, 2),
                            Functions.EMPTY_ACTION, Functions.emptyConsumer()))
                }
            }
            21 -> {
                val addGroupMemberPresenter = target as AddGroupMemberPresenter
                val content = arg as String
                // Kinds 21 and 24 ignore the value and show their stored message through the
                // presenter's view, doing nothing when the view is gone.
                addGroupMemberPresenter.view?.showError(content)
            }
            22 -> {
                val dataList = target as ArrayList<ContactTable>
                val presenter = arg as TelvaViaDownloadPresenter

                val newList = value as List<ContactTable>

                // Copies pk_id from the fresh list into each existing contact with the same
                // contact_id. When several fresh entries match, the last one wins, and contacts
                // with no match keep their value; every pair is compared, so the cost grows with
                // the product of the two sizes.
                dataList.forEach { outer ->
                    newList.forEach {
                        if (outer.contact_id == it.contact_id) {
                            outer.pk_id = it.pk_id
                        }
                    }
                }

                // The list passed to the view is the original list, updated in place, not the
                // emitted one.
                presenter.view?.showFiltered(dataList)
            }
            23 -> {
                val cardDetailsPresenter = target as CardDetailsPresenter
                val id = arg as String
                // After deletion, the loading indicator is hidden and DoveChat is told about the
                // single deleted id.
                cardDetailsPresenter.view?.hideLoading()
                DoveChat.onDeleteCard(arrayOf(id).asList())
            }
            24 -> {
                val chatGroupDetailsPresenter = target as ChatGroupDetailsPresenter
                val content = arg as String
                chatGroupDetailsPresenter.view?.showNotice(content)
            }
            else -> {
                // Kind 25, and any kind that accept does not list, expects a LikeCount value and
                // reports its count and flag for the feed item whose id was stored in arg.
                val feedHomePresenter = target as FeedHomePresenter
                val id = arg as String
                val likeCount = value as LikeCount
                feedHomePresenter.view?.showFeedResult(id, likeCount.like_count, likeCount.like_flag)
            }
        }
    }


}
