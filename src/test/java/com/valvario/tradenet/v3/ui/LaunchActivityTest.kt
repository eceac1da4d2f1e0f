/*
 * Starts the app through LaunchActivity with Robolectric and checks where each start leads. With
 * no session it goes to login; with a session it opens MainActivity with five tabs. An update tip
 * from the backend's latest build shows at most once a day. Group links and notification taps open
 * MainActivity on the matching tab. packDigits is also checked alone for comparing versions.
 */
package com.valvario.tradenet.v3.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.PrefsStore
import com.valvario.tradenet.v3.event.ScanGroupCodeEvent
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.MsgDialog
import com.dovecard.app.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Test
    fun withNoSessionTheAppStartsAtLogIn() {
        Screens.launch()
        Screens.expect(LoginActivity::class.java)
        // The first launch records first_open in preferences.
        assertTrue(PrefsStore.prefs.getBoolean("first_open", false))
    }

    @Test
    fun withASessionTheAppOpensMainWithItsFiveTabs() {
        val main = Screens.mainScreen(TestBackend.signUp())

        val bar = main.findViewById<BottomBar>(R.id.mainBottomBar)
        // The bar holds five tab views and starts on tab 0.
        assertEquals(5, bar.childCount)
        assertEquals(0, bar.getCurrentItem())
        // The first tab's fragment is waited for before the other tabs are clicked.
        Screens.waitUntil("the first tab") { main.tabFragments[0].isAdded }
        // each tab shows its own fragment
        for (tab in 1..4) {
            bar.getChildAt(tab).performClick()
            Screens.waitUntil("tab $tab") { main.tabFragments[tab].isResumed }
        }
        // After clicking through to tab 4, only the last clicked tab's fragment is visible.
        assertEquals(listOf(false, false, false, false, true), main.tabFragments.map(Fragment::isVisible))
    }

    @Test
    fun aNewerVersionIsOfferedOnceADayAndStartUpGoesOnAfterIt() {
        // The backend reports build 3.12.0, newer than the 3.11.2 restored below, with this note.
        TestBackend.start().apply { latestBuild = "3.12.0"; updateNote = "Faster exchange" }
        try {
            val launch = Screens.launch()
            var dialog: MsgDialog? = null
            Screens.waitUntil("the update tip") {
                // The tip is a MsgDialog fragment, searched for on each pass until it appears.
                dialog = launch.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().firstOrNull(); dialog != null
            }
            val view = dialog!!.requireView()
            assertEquals("Faster exchange", view.findViewById<TextView>(R.id.msgDialogContent).text.toString())
            // Declining the update lets start-up go on to login, since there is no session.
            view.findViewById<TextView>(R.id.msgDialogNegativeBtn).performClick()
            Screens.expect(LoginActivity::class.java)

            // the same day: no tip again
            Screens.launch()
            // On the same day the tip is skipped and login follows at once.
            Screens.expect(LoginActivity::class.java)
        } finally {
            // The backend is shared between tests, so its latest build is restored even when an
            // assertion fails.
            TestBackend.start().latestBuild = "3.11.2"
        }
    }

    @Test
    fun versionsCompareByEachNumber() {
        assertTrue(LaunchActivity.packDigits(listOf(3, 12, 0)) > LaunchActivity.packDigits(listOf(3, 11, 2)))
        // 10 is compared as a number with 9, so 3.10 ranks above 3.9.9 despite having fewer parts.
        assertTrue(LaunchActivity.packDigits(listOf(3, 10)) > LaunchActivity.packDigits(listOf(3, 9, 9)))
        assertEquals(LaunchActivity.packDigits(listOf(3, 11, 2)), LaunchActivity.packDigits(listOf(3, 11, 2, 7)))
    }

    @Test
    fun aGroupLinkOpensTheExchangeTabWithItsCode() {
        TestBackend.signIn(TestBackend.signUp())
        Screens.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dovecard://app/group/123456/1700000000")))
        val intent = Screens.nextIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // navi 1 selects the exchange tab.
        assertEquals(1, intent.getIntExtra("navi", -1))
        // The code reaches the tab as a sticky event, which stays posted after the LaunchActivity
        // that sent it is gone; the link's last two segments become code and timestamp.
        val event = EventBus.getDefault().getStickyEvent(ScanGroupCodeEvent::class.java)
        assertEquals("123456" to "1700000000", event.code to event.timestamp)
    }

    @Test
    fun aNotificationTapOpensTheScreenOfItsKind() {
        TestBackend.signIn(TestBackend.signUp())
        // Each tap launches with the notification's option JSON, or with none, and returns the
        // intent that launch started next.
        fun tap(option: String?) = Screens.launch(Intent(Intent.ACTION_MAIN).putExtra("option", option)).let { Screens.nextIntent() }

        // Type 1 opens the system messages; type 2 opens tab 3 on its inner tab 1; type 5 opens
        // tab 4; no option opens tab 0.
        assertEquals(SystemMessageActivity::class.java.name, tap("{\"type_id\":1}").component?.className)
        tap("{\"type_id\":2}").let {
            assertEquals(3, it.getIntExtra("navi", -1))
            assertEquals(1, it.getIntExtra("telvaviaTab", -1))
        }
        assertEquals(4, tap("{\"type_id\":5}").getIntExtra("navi", -1))
        assertEquals(0, tap(null).getIntExtra("navi", -1))
    }

    @Test
    fun aBrokenLinkFallsBackToTheFirstTab() {
        TestBackend.signIn(TestBackend.signUp())
        // a group link without its code
        Screens.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dovecard://app/group")))
        val intent = Screens.nextIntent()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // A link that lacks its code is not an error: MainActivity opens on tab 0.
        assertEquals(0, intent.getIntExtra("navi", -1))
    }
}
