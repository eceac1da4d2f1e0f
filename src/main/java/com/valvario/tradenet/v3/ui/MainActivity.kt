/*
 * Hosts the five main tabs behind a bottom bar. The starting tab comes from saved state and is
 * then replaced by any "navi" intent extra. Setup registers the event bus, the chat connection, a
 * network receiver, the FCM token callback, a double-press back exit and a clipboard listener.
 * onDestroy removes the receiver and the listener and empties the shared caches and prefs.
 * Event-bus subscribers keep the contacts badge, the toolbar badges and the selected tab current,
 * and they fill in toolbar configs with share and chat actions.
 */
package com.valvario.tradenet.v3.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import vc.CardApi
import callbacks.ClipboardListener
import app.callbacks.MainTabListener
import callbacks.ShareResultConsumer
import app.callbacks.TokenUploadAction
import nearby.BizCardsFragment
import nearby.MyCardFragment
import nearby.NearbyExchangeFragment
import app.callback.ApiClient
import com.dovecard.app.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.luck.picture.lib.PictureSelector
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.RedPointData
import com.valvario.tradenet.v3.chat.ChatActionWrapper
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.event.ChatMessageEvent
import com.valvario.tradenet.v3.event.FeedPictureEvent
import com.valvario.tradenet.v3.event.FeedVideoEvent
import com.valvario.tradenet.v3.event.MainShareEvent
import com.valvario.tradenet.v3.event.NewCardEvent
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.chat.ChatListActivity
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.toast
import core.ExitManager
import app.core.IconDrawableCache
import app.core.NetworkChangeReceiver
import app.core.PrefsStore
import app.group.GroupExchangeFragment
import feed.FeedFragment
import kotlinx.android.synthetic.main.activity_main.*
import app.net.ApiClients
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import relay.EventRelay
import app.response.ResponseHandler
import ui.widgets.TabItemView
import app.toolbar.FancyToolbar

class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    lateinit var mClipboardManager: ClipboardManager
    lateinit var mOnPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener

    /**
     * Time of the last back press that did not exit. A second press within 2000 ms exits.
     */
    var lastBackPressTime = 0L
    /**
     * Index of the contacts item, the fourth of the five bottom bar items.
     */
    val contactsTabIndex = 3
    var selectedTab = INITIAL_INDEX
    val selectedIndexKey = "main_selected_index"
    var telvaViaTab = INITIAL_INDEX

    /**
     * Positions match the five bottom bar items added in onSetupActivity, so index 3 is the
     * contacts list.
     */
    val tabFragments: Array<Fragment> = arrayOf(
        MyCardFragment(),
        GroupExchangeFragment(),
        NearbyExchangeFragment(),
        BizCardsFragment(),
        FeedFragment()
    )
    var networkReceiver: NetworkChangeReceiver? = null

    fun shareToFriend() {
        logEvent("share_friend")
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getShareText())
            .compose(io())
            .subscribe(
                ShareResultConsumer(this, 0),
                ResponseHandler.REPORT_MAIN_ERROR
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Handled only when the result is RESULT_OK. Picked media is posted sticky, so a
                // subscriber that registers later still gets it.
                188 -> postStickyEvent(FeedPictureEvent(PictureSelector.obtainMultipleResult(data)))
                999 -> postStickyEvent(FeedVideoEvent(PictureSelector.obtainMultipleResult(data)))
                1001 -> setToolbarNotifyBadge(false)
            }
        }
    }

    /**
     * The red dots a tab change fetches: new cards or exchange requests mark the contacts tab,
     * unread system messages the toolbar (cleared when that screen returns, request 1001).
     */
    fun hanldeRedNumResult(res: RedPointData) {
        // The badge is cleared only when both counts are zero. Example: 2 new cards and 0 requests
        // give a sum of 2, so clear is false and the badge shows.
        onBadgeEvent(NewCardEvent(res.new_collect_card_num + res.new_exchange_request_num == 0))
        setToolbarNotifyBadge(res.sys_unread_flag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeEvent(event: NewCardEvent) {
        if (event.clear) {
            // A null badge clears the contacts tab. An empty string marks it without any text.
            mainBottomBar.setBadge(contactsTabIndex, null)
        } else {
            mainBottomBar.setBadge(contactsTabIndex, "")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onChatMsgEvent(event: ChatMessageEvent) {
        // Sticky, so the last chat event reaches this screen on registration. It is re-posted on
        // EventRelay before the chat badge is updated from the unread count.
        EventRelay.getDefault().post(event)
        setToolbarChatBadge(event.unread > 0)
    }

    override fun onDestroy() {
        // Empties the shared caches and both prefs stores, and unregisters the receiver, before
        // super.onDestroy.
        IconDrawableCache.nameCache.clear()
        IconDrawableCache.drawableCache.clear()

        PrefsStore.prefs.clear()
        PrefsStore.secondaryPrefs.clear()
        networkReceiver?.let { unregisterReceiver(it) }
        networkReceiver = null
        // Resets App.initialized and removes the clipboard listener, which was added in
        // onSetupActivity.
        App.initialized = false
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener)
        super.onDestroy()
    }

    @Subscribe(priority = 10, sticky = true, threadMode = ThreadMode.MAIN)
    fun onMainShare(event: MainShareEvent) {
        // Priority 10 and sticky, so a share request posted earlier is still run here.
        shareToFriend()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A missing "navi" keeps the current tab, but a missing "telvaviaTab" resets it to 0.
            selectedTab = intent.getIntExtra("navi", selectedTab)
            telvaViaTab = intent.getIntExtra("telvaviaTab", 0)
            // Moves the bar to the tab chosen above.
            mainBottomBar.setCurrentItem(selectedTab)
        }
    }

    override fun onResume() {
        super.onResume()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears every notification of this app whenever the screen comes to the front.
        manager.cancelAll()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onSetupActivity. A "navi" extra there overrides it.
        outState.putInt(selectedIndexKey, selectedTab)
    }

    @Subscribe(priority = 10, sticky = true, threadMode = ThreadMode.MAIN)
    fun onScanCardEvent(event: ScanCardEvent) {
        // A scanned card always switches to the contacts tab.
        selectedTab = contactsTabIndex
        mainBottomBar.setCurrentItem(selectedTab)
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        savedInstanceState?.let { state ->
            selectedTab = state.getInt(selectedIndexKey)
        }
        // Example: saved tab 2 with no "navi" extra stays 2, while "navi" 4 selects the feed tab.
        selectedTab = intent.getIntExtra("navi", selectedTab)
        telvaViaTab = intent.getIntExtra("telvaviaTab", 0)

        registerEventBus(true)

        mainBottomBar.addItem(
            TabItemView(
                this,
                R.drawable.ic_nav_my_card,
                getString(R.string.my_biz_card)
            )
        )
        mainBottomBar.addItem(
            TabItemView(
                this,
                R.drawable.ic_nav_exchange,
                getString(R.string.tab_exchange_title)
            )
        )
        mainBottomBar.addItem(
            TabItemView(
                this,
                R.drawable.ic_nav_nearby,
                getString(R.string.tab_nearby_title)
            )
        )
        mainBottomBar.addItem(
            TabItemView(
                this,
                R.drawable.ic_nav_contacts,
                getString(R.string.tab_contacts_title)
            )
        )
        mainBottomBar.addItem(TabItemView(this, R.drawable.ic_nav_feed, getString(R.string.feed)))

        mainBottomBar.setOnTabSelectedListener(MainTabListener(this))
        // Set after the listener is attached, so MainTabListener sees the starting tab.
        mainBottomBar.setCurrentItem(selectedTab)
        mainBottomBar.setClickable(false)

        DoveChat.connect()//connect to server for chat
        //add network change receiver
        if (networkReceiver == null) {
            networkReceiver = NetworkChangeReceiver()
            registerReceiver(
                networkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }

        // Hand the FCM token to the upload action once it is available
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(ChatActionWrapper(TokenUploadAction, 6) as OnCompleteListener<String>)

        registerBackKey {
            // A second press within 2000 ms exits through ExitManager. Otherwise the time is
            // recorded and a hint is shown.
            when (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                true -> ExitManager.exit()
                false -> {
                    lastBackPressTime = System.currentTimeMillis()
                    toast(getString(R.string.tip_double_click_exit))
                }
            }
            // Returning true marks the back press as handled.
            true
        }

        mClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Kept in a field so that onDestroy can remove the same listener instance.
        mOnPrimaryClipChangedListener = ClipboardListener(this)
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateToolbarConfig(config: FancyToolbar.ToolbarConfig) {
        // Changes the config that was posted and then applies it, adding share and chat entries
        // that open the share flow and ChatListActivity.
        config.apply {
            showHomeRight = true
            shareVisible = true
            chatVisible = true
            onShareClick = { shareToFriend() }
            onChatClick = {
                this@MainActivity.startActivity<ChatListActivity>()
            }
        }

        setToolbarConfig(config)
    }

    companion object {
        /**
         * The first tab, used when no saved state or intent chooses one.
         */
        const val INITIAL_INDEX = 0
    }
}
