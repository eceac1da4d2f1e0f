/*
 * Robolectric tests of the group and exchange flows, run against TestBackend with Ann signed in.
 * They cover joining by a typed code or a deep link, the answers to different scanned codes, and
 * creating a named group. They also cover paging through the joined groups. Each test opens
 * MainActivity through Screens, switches the bottom bar to tab 1 and works on the page fragments.
 * The tests wait with Screens.waitUntil, take started screens from Screens.next or nextIntent, and
 * check state by asking the backend directly.
 */
package app.group

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.MsgDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class GroupExchangeTest {
    /**
     * Ann's account, created once per test instance, so each test starts signed up fresh.
     */
    private val me = TestBackend.signUp("Ann")
    private lateinit var main: MainActivity

    /** The app's start with my session, then the exchange tab (tab 1) and its pager. */
    private fun exchangeTab(): GroupExchangeFragment {
        main = Screens.mainScreen(me)
        // The second bottom-bar item is the exchange tab.
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(1).performClick()
        val tab = main.tabFragments[1] as GroupExchangeFragment
        // The pager's child pages are created separately, so the test waits until the tab and
        // every page are resumed before touching their views.
        Screens.waitUntil("the exchange tab") { tab.isResumed && tab.fragments.all(Fragment::isResumed) }
        return tab
    }

    /**
     * Page 0 of the exchange pager takes a typed code.
     */
    private fun codePage() = exchangeTab().fragments[0] as GroupExchangeFragment2

    private fun submit(page: GroupExchangeFragment2, code: String) {
        // The code is typed into the field and the add button is clicked, the same path a user
        // takes.
        page.requireView().findViewById<EditText>(R.id.group_code_input).setText(code)
        page.requireView().findViewById<Button>(R.id.group_code_add_btn).performClick()
    }

    /** The message the page shows, closed once read. */
    private fun message(page: Fragment): MsgDialog {
        var dialog: MsgDialog? = null
        Screens.waitUntil("a message") {
            // The first MsgDialog among the page's child fragments, polled until one appears.
            dialog = page.childFragmentManager.fragments.filterIsInstance<MsgDialog>().firstOrNull(); dialog != null
        }
        // It is closed at once so that the next submit's message is a new dialog and not this one
        // found again.
        dialog!!.dismissNow()
        return dialog!!
    }

    @Test
    fun aTypedGroupCodeJoinsTheGroupAndOpensAndCollectsItsMembersCards() {
        val owner = TestBackend.signUp("Bob")
        // Bob's new group returns the code to join it by.
        val code = TestBackend.call(owner, "POST", "group/create", "name" to "Fair").asJsonObject["code"].asString
        // The code is typed in lowercase, so the page must accept a different case.
        submit(codePage(), code.lowercase())

        val group = Screens.next(GroupCodeActivity::class.java)
        // The group screen loads members asynchronously; Bob is the only member listed, since the
        // joining user is not listed.
        Screens.waitUntil("the members' cards") { group.adapter.data.isNotEmpty() }
        assertEquals(listOf("Bob"), group.adapter.data.map { it.first_name })
        // a member's card opens its detail
        val rows = group.findViewById<RecyclerView>(R.id.gcRecyclerView)
        Screens.waitUntil("the row") { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.commonRootLayout).performClick()
        // Tapping the row's root opens the card detail screen.
        assertEquals(TelvaViaDetailActivity::class.java.name, Screens.nextIntent().component?.className)
        // Opening the group also joined Ann to it on the server.
        assertEquals(listOf(code), TestBackend.call(me, "GET", "group/joined_list").asJsonArray.map { it.asJsonObject["code"].asString })
        // its select circle collects the card, which the server then lists among my contacts
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.commonUserSelect).performClick()
        // Selection is recorded on the adapter before the server check below.
        Screens.waitUntil("the selected row") { group.adapter.selectedCards.map { it.first_name } == listOf("Bob") }
        assertEquals(listOf("Bob"), TestBackend.call(me, "GET", "collect_list").asJsonObject["collected_cards"].asJsonArray.map { it.asJsonObject["first_name"].asString })
    }

    @Test
    fun aGroupLinkFromOutsideOpensTheExchangeTabAndJoins() {
        val owner = TestBackend.signUp("Bob")
        val code = TestBackend.call(owner, "POST", "group/create", "name" to "Fair").asJsonObject["code"].asString
        TestBackend.signIn(me)
        // The deep link carries the group code and a time one hour from now in seconds, and the
        // test asserts the group screen opens.
        Screens.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dovecard://app/group/$code/${System.currentTimeMillis() / 1000 + 3600}")))
        // The link starts MainActivity, which shows tab 1.
        val tab = Screens.next(MainActivity::class.java).tabFragments[1] as GroupExchangeFragment
        Screens.waitUntil("the exchange tab") { tab.isResumed }
        // The group screen gets the group as a parcelable "group" extra whose id is the code.
        assertEquals(code, Screens.next(GroupCodeActivity::class.java).intent.getParcelableExtra<CardGroupInfo>("group")!!.id)
    }

    @Test
    fun codesAreCheckedAndEachScanResultHasItsAnswer() {
        val other = TestBackend.signUp("Cy")
        val page = codePage()

        // This code is turned away on the page itself with a toast, and no screen is started.
        submit(page, "AB-12")
        assertEquals(page.getString(R.string.msg_exchange_add_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        submit(page, "ZZ9999")
        // A well-formed code the server doesn't know gets the not-recognized message.
        assertEquals(page.getString(R.string.title_code_not_recognized), message(page).content)
        submit(page, me.card["qr_code"].asString)
        // Ann's own card code gets its own message rather than an exchange.
        assertEquals(page.getString(R.string.msg_code_is_yours_enter), message(page).content)

        // a person's code exchanges the cards and shows the new contact on the contacts tab
        submit(page, other.card["qr_code"].asString)
        // Bottom-bar item 3 is the contacts tab.
        Screens.waitUntil("the contacts tab") { main.findViewById<BottomBar>(R.id.mainBottomBar).getCurrentItem() == 3 }
    }

    @Test
    fun aNamedGroupIsCreatedAndOpensOverTheJoinedList() {
        val tab = exchangeTab()
        // Pager page 1 is the create-group page.
        tab.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val page = tab.fragments[1] as GroupCreateFragment
        val name = page.requireView().findViewById<EditText>(R.id.edt_group_create)
        val create = page.requireView().findViewById<Button>(R.id.group_code_create_btn)

        // Clicking before any name is typed is not expected to create a group: the joined list
        // checked below holds only Expo.
        create.performClick()
        name.setText("Expo")
        // The counter shows the name's length against the maximum, 4 of 20 for "Expo".
        assertEquals("4/20", page.requireView().findViewById<TextView>(R.id.tx_input_counter).text.toString())
        create.performClick()

        val opened = listOf(Screens.nextIntent(), Screens.nextIntent())
        // Creating opens both the joined list and the new group. Their order isn't checked, so the
        // classes are compared as a set.
        assertEquals(setOf(GroupListActivity::class.java.name, GroupCodeActivity::class.java.name), opened.map { it.component?.className }.toSet())
        // Only the group screen carries the "group" extra, so single() finds exactly one.
        assertEquals("Expo", opened.mapNotNull { it.getParcelableExtra<CardGroupInfo>("group") }.single().name)
        assertEquals(listOf("Expo"), TestBackend.call(me, "GET", "group/joined_list").asJsonArray.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun joinedGroupsComeInPagesRefreshAndOpen() {
        // 21 groups is one more than a page of 20, so the list needs a second page.
        repeat(21) { TestBackend.call(me, "POST", "group/create", "name" to "G$it") }
        val page = codePage()
        // The code page shows the joined count once it has loaded.
        Screens.waitUntil("the joined count") { page.groupCount == 21 }
        page.requireView().findViewById<TextView>(R.id.group_code_view_btn).performClick()

        val list = Screens.next(GroupListActivity::class.java)
        Screens.waitUntil("the first page") { list.adapter.data.size == 20 }
        val rows = list.findViewById<RecyclerView>(R.id.glRecyclerView)
        // Scrolling to the last row triggers loading the next page, which adds the 21st group.
        rows.scrollToPosition(list.adapter.itemCount - 1)
        Screens.waitUntil("the second page") { list.adapter.data.size == 21 }

        rows.scrollToPosition(0)
        list.findViewById<EasyRefreshLayout>(R.id.glRefreshLayout).autoRefresh()
        // A refresh goes back to page 1 and replaces the list with its 20 rows.
        Screens.waitUntil("the refreshed first page") { list.adapter.data.size == 20 && list.page == 1 }

        Screens.waitUntil("the rows") { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.groupListItemLayout).performClick()
        // Groups were created G0 to G20, and the first row is G20, so the list shows the newest
        // first.
        assertEquals("G20", Screens.next(GroupCodeActivity::class.java).intent.getParcelableExtra<CardGroupInfo>("group")!!.name)
    }
}
