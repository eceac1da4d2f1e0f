/*
 * Opens MainActivity for a user signed up as Ada and checks what reaches it from outside. EventBus
 * events set the contacts and chat badges. Share offers invitation text built with the user's
 * name, and a second back press leaves. A copied group link restarts LaunchActivity with that
 * link, and connectivity broadcasts set DoveChat's network flag. The Firebase service uploads a
 * new push token and logs received push data.
 */
package com.valvario.tradenet.v3.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.dovecard.app.R
import com.google.firebase.messaging.RemoteMessage
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.event.ChatMessageEvent
import com.valvario.tradenet.v3.event.NewCardEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.service.FirebaseMsgService
import com.valvario.tradenet.v3.widget.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import testsupport.Screens
import testsupport.TestBackend
import ui.widgets.TabItemView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test signs up its own Ada.
     */
    private val user = TestBackend.signUp("Ada")

    private fun openMain(): MainActivity {
        return Screens.mainScreen(user)
    }

    @Test
    fun badgesShowNewCardsAndUnreadChats() {
        val main = openMain()
        // The contacts tab's position comes from the activity, so the badge is read from that
        // tab's view.
        val contacts = main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(main.contactsTabIndex) as TabItemView
        // A NewCardEvent with false shows the badge and one with true hides it.
        postEvent(NewCardEvent(false))
        assertEquals(View.VISIBLE, contacts.badgeView.visibility)
        postEvent(NewCardEvent(true))
        assertEquals(View.GONE, contacts.badgeView.visibility)

        // Sticky chat events carry a count: 2 shows the toolbar badge and 0 hides it; the latest
        // one stays posted for later subscribers.
        postStickyEvent(ChatMessageEvent(2))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.toolbarChatBadge).visibility)
        postStickyEvent(ChatMessageEvent(0))
        assertEquals(View.GONE, main.findViewById<View>(R.id.toolbarChatBadge).visibility)
    }

    @Test
    fun shareOffersTheServersInvitationText() {
        val main = openMain()
        // The share button is waited for until it is shown, then clicked.
        Screens.waitUntil("the share button") { main.findViewById<View>(R.id.toolbarLeftShareBtn).isShown }
        main.findViewById<TextView>(R.id.toolbarLeftShareBtn).performClick()
        val chooser = Screens.nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose EXTRA_TEXT holds the invitation.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text starts with the signed-in user's first name.
        assertTrue(text, text.startsWith("Ada would like to exchange business cards"))
    }

    @Test
    fun backTwiceQuicklyLeavesTheApp() {
        val main = openMain()
        main.onBackPressed()
        // One press alone does not finish the activity.
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // A second press right after the first one does.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aCopiedGroupLinkOpensAsATappedOne() {
        val main = openMain()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Setting the clip is enough; no other call is made before the next intent is read.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "dovecard://app/group/123456"))
        val intent = Screens.nextIntent()
        assertEquals(LaunchActivity::class.java.name, intent.component?.className)
        // The link is passed on as the intent's data, so LaunchActivity gets it as if it had been
        // tapped.
        assertEquals("dovecard://app/group/123456", intent.dataString)
    }

    @Test
    fun connectivityChangesReachTheChat() {
        val main = openMain()
        val manager = shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The connectivity shadow now reports a disconnected Wi-Fi network.
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        // The change reaches the app only through this broadcast.
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Screens.waitUntil("the chat to go offline") { !DoveChat.localNetworkState }

        // Back to connected, which must set the flag true again and leaves it that way for later
        // tests.
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Screens.waitUntil("the chat to go online") { DoveChat.localNetworkState }
    }

    @Test
    fun aNewPushTokenGoesToTheServerAndPushesAreReceived() {
        TestBackend.signIn(user)
        // The service is built and created directly, so its callbacks can be called without a push
        // delivery.
        val service = Robolectric.buildService(FirebaseMsgService::class.java).create().get()
        service.onNewToken("push-token-1")
        // The backend's record for this user must hold the new token.
        Screens.waitUntil("the token upload") { TestBackend.start().store.users[user.id]!!.pushToken == "push-token-1" }

        service.onMessageReceived(RemoteMessage.Builder("dovecard@fcm").addData("option", "{\"type_id\":1}").build())
        // The received data is only logged; the log line must contain the option payload as the
        // data map's text.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMsgService").any { it.msg.contains("{option={\"type_id\":1}}") })
    }
}
