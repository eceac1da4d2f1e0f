package app.telvavia.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dovecard.app.R
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.LaunchActivity
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.RatingDialog
import com.google.gson.JsonObject
import nearby.BizCardsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestBackend
import testsupport.TestUser

/** The contacts tab's jobs (issue 10, F1-F8), from the launch screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    private val me = TestBackend.signUp("Ann")
    private val bob = TestBackend.signUp("Bob")
    private val cy = TestBackend.signUp("Cy")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Signs [me] in, starts at the launch screen and taps the contacts tab of the main screen it opens. */
    private fun openContacts(): Pair<MainActivity, BizCardsFragment> {
        TestBackend.signIn(me)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        waitUntil("the launch screen opens the main screen") {
            next = shadowOf(launch).nextStartedActivity; next?.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(3).performClick()
        idle()
        return main to main.tabFragments[3] as BizCardsFragment
    }

    private fun rowOf(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirmRating(dialog: RatingDialog, stars: Float, note: String) {
        val view = dialog.requireView()
        view.findViewById<RatingBar>(R.id.ratingDialogStars).rating = stars
        view.findViewById<EditText>(R.id.ratingDialogNote).setText(note)
        view.findViewById<Button>(R.id.ratingDialogConfirm).performClick()
    }

    private fun collected(user: TestUser) = TestBackend.call(user, "GET", "collect_list").asJsonObject["collected_cards"].asJsonArray.map { it.asJsonObject }
    private fun requests(user: TestUser) = TestBackend.call(user, "GET", "post_list").asJsonObject["data"].asJsonArray.map { it.asJsonObject }
    private fun JsonObject.name() = this["first_name"].asString

    @Test
    fun contactsTabCountsListsSearchesAndOpensACard() {
        TestBackend.connect(me, bob)
        TestBackend.call(cy, "POST", "send_post", "receive_card_ids" to me.id)
        val (_, tab) = openContacts()
        val book = tab.fragments[0] as BizCardsNewFragment
        waitUntil("the card book lists Bob") { book.adapter.data.map { it.first_name } == listOf("Bob") }
        waitUntil("the requests page counts Cy's request") { tab.titles[1].endsWith("(1)") }

        // local search on name, job, company and note
        val search = book.requireView().findViewById<EditText>(R.id.bzSearchText)
        search.setText("zz")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(0, book.adapter.data.size)
        search.setText("BO")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Bob"), book.adapter.data.map { it.first_name })

        rowOf(book.requireView().findViewById(R.id.bzRecyclerView), 0).findViewById<View>(R.id.commonRootLayout).performClick()
        val opened = shadowOf(book.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(TelvaViaDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(bob.id.toString(), opened.getParcelableExtra<TelvaViaTable>("data")!!.id)
    }

    @Test
    fun aScannedCardIsRatedAndNotedOnTheServer() {
        TestBackend.connect(me, bob)
        val (main, tab) = openContacts()
        val book = tab.fragments[0] as BizCardsNewFragment
        waitUntil("the card book lists Bob") { book.adapter.data.isNotEmpty() }
        postStickyEvent(ScanCardEvent(book.adapter.data[0]))
        idle()
        val dialog = book.childFragmentManager.fragments.filterIsInstance<RatingDialog>().single()
        confirmRating(dialog, 3f, "met at the fair")
        waitUntil("the grade and note reach the server") { collected(me).single()["grade"].asInt == 3 }
        assertEquals("met at the fair", collected(me).single()["note"].asString)
        main.finish()
    }

    @Test
    fun cardDetailShowsTheCardAndSavesItsRating() {
        TestBackend.connect(me, bob)
        TestBackend.signIn(me)
        val detail = Robolectric.buildActivity(TelvaViaDetailActivity::class.java,
            Intent().putExtra("key_card_id", bob.id.toString())).setup().get()
        waitUntil("the detail shows Bob") { detail.findViewById<TextView>(R.id.tv_card_details_name).text.startsWith("Bob") }
        detail.showRatingDialog()
        idle()
        confirmRating(detail.supportFragmentManager.fragments.filterIsInstance<RatingDialog>().single(), 2f, "supplier")
        waitUntil("the grade reaches the server") { collected(me).single()["grade"].asInt == 2 }
    }

    @Test
    fun exchangeRequestsAreAcceptedOrTrashedAndRecovered() {
        TestBackend.call(bob, "POST", "send_post", "receive_card_ids" to me.id)
        TestBackend.call(cy, "POST", "send_post", "receive_card_ids" to me.id)
        val (_, tab) = openContacts()
        tab.requireView().findViewById<ViewPager>(R.id.bizcards_viewPager).currentItem = 1
        val page = tab.fragments[1] as ExchangeRequestsFragment
        waitUntil("both requests are listed") { page.adapter.data.size == 2 }
        val list = page.requireView().findViewById<RecyclerView>(R.id.brRecyclerView)
        val bobAt = page.adapter.data.indexOfFirst { it.first_name == "Bob" }
        rowOf(list, bobAt).findViewById<View>(R.id.commonUserSelect).performClick()
        waitUntil("Bob's card is collected") { collected(me).map { it.name() } == listOf("Bob") }
        dismissDialogs(page)

        val cyAt = page.adapter.data.indexOfFirst { it.first_name == "Cy" }
        rowOf(list, cyAt).findViewById<View>(R.id.commonUserTrash).performClick()
        waitUntil("Cy's request goes to the trash") { requests(me).none { it.name() == "Cy" } }

        page.requireView().findViewById<View>(R.id.brTrashBtn).performClick()
        val trashIntent = shadowOf(page.requireActivity()).nextStartedActivityForResult.intent
        val trash = Robolectric.buildActivity(TelvaViaTrashActivity::class.java, trashIntent).setup().get()
        waitUntil("the trash lists Cy") { trash.adapter.data.map { it.first_name } == listOf("Cy") }
        rowOf(trash.findViewById(R.id.bztRecyclerView), 0).findViewById<View>(R.id.commonUserSelect).performClick()
        waitUntil("Cy's request is back") { requests(me).any { it.name() == "Cy" } }
    }

    private fun dismissDialogs(page: ExchangeRequestsFragment) {
        page.childFragmentManager.fragments.filterIsInstance<RatingDialog>().forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    @Test
    fun sortAndFilterPickerKeepsOneGradeAndManageDeletesTheSelectedCards() {
        TestBackend.connect(me, bob)
        TestBackend.connect(me, cy)
        TestBackend.call(me, "POST", "grade_note", "collect_card_ids" to bob.id, "grade" to 2, "note" to "")
        val (_, tab) = openContacts()
        val book = tab.fragments[0] as BizCardsNewFragment
        waitUntil("the card book lists both") { book.adapter.data.size == 2 }

        // F8: the picker returns the sort (rating) and the grade filter (two stars)
        book.requireView().findViewById<View>(R.id.bzFilterBtn).performClick()
        val pick = shadowOf(book.requireActivity()).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(TelvaViaFilterActivity::class.java, pick.intent).setup().get()
        picker.findViewById<View>(R.id.bfRating).performClick()
        picker.findViewById<View>(R.id.bfStar2).performClick()
        picker.findViewById<View>(R.id.bfApplyBtn).performClick()
        shadowOf(book.requireActivity()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle()
        assertEquals(listOf("Bob"), book.adapter.data.map { it.first_name })

        // F7: bulk select and delete
        book.requireView().findViewById<View>(R.id.bzManageBtn).performClick()
        val manage = Robolectric.buildActivity(ManageBizCardsActivity::class.java,
            shadowOf(book.requireActivity()).nextStartedActivityForResult.intent).setup().get()
        waitUntil("the manage list shows both") { manage.adapter.data.size == 2 }
        val cyAt = manage.adapter.data.indexOfFirst { it.first_name == "Cy" }
        rowOf(manage.findViewById(R.id.bizCardsEditRecyclerView), manage.adapter.headerLayoutCount + cyAt).findViewById<View>(R.id.commonUserEditCheck).performClick()
        manage.findViewById<View>(R.id.bizCardsEditDeleteBtn).performClick()
        idle()
        manage.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        waitUntil("Cy's card leaves the collection") { collected(me).map { it.name() } == listOf("Bob") }
        waitUntil("the screen closes with RESULT_OK") { manage.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(manage).resultCode)
    }
}
