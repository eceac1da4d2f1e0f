/*
 * Drives the contacts tab's screens under Robolectric against TestBackend. Each test seeds server
 * state with TestBackend.call, builds screens with Robolectric.buildActivity, clicks their views,
 * and then checks both the adapters and the server's own lists. A screen started for a result is
 * built from the intent that the starting screen recorded, and its result is handed back with
 * receiveResult. Server replies arrive on other threads, so every wait goes through waitUntil,
 * which idles the main looper between polls. PhoneBook is registered under the contacts authority,
 * where it records what the export writes and answers the import's queries.
 */
package app.telvavia.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.text.LinkTouchMovementMethod
import com.dovecard.app.R
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.LaunchActivity
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.valvario.tradenet.v3.widget.RatingDialog
import com.google.gson.JsonObject
import nearby.BizCardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestBackend
import testsupport.TestUser

/** The contacts tab's jobs, from the launch screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test signs up three fresh users. The
     * screens sign in as me.
     */
    private val me = TestBackend.signUp("Ann")
    private val bob = TestBackend.signUp("Bob")
    private val cy = TestBackend.signUp("Cy")

    /**
     * Runs every task already queued on the main looper, such as callbacks posted back from
     * network threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls condition for at most 10 s, sleeping 20 ms and idling the main looper between tries. A
     * condition that throws, for example on a view that isn't there yet, counts as false rather
     * than failing the test. Past the deadline, check throws an IllegalStateException that names
     * what was awaited.
     */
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
        // nextStartedActivity removes each intent it returns, so any intents the launch screen
        // started before MainActivity are read and dropped. next keeps the last one read, which
        // ends as MainActivity's.
        waitUntil("the launch screen opens the main screen") {
            next = shadowOf(launch).nextStartedActivity; next?.component?.className == MainActivity::class.java.name }
        // MainActivity is built from the launch screen's own intent, so it receives whatever
        // extras that intent carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Child 3 of the bottom bar is the tab held at tabFragments[3]. The idle lets the fragment
        // switch commit before the cast.
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(3).performClick()
        idle()
        return main to main.tabFragments[3] as BizCardsFragment
    }

    private fun rowOf(list: RecyclerView, position: Int): View {
        // A RecyclerView in a test has no size and binds no rows until it is measured and laid
        // out, here as a 1080 × 1920 px screen. A position whose row falls below that height has
        // no view holder, and the !! then throws. Callers pass adapter positions, which include
        // header rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The dialog must already have its view, because requireView throws otherwise. Callers
     * therefore idle or wait for the dialog before calling this.
     */
    private fun confirmRating(dialog: RatingDialog, stars: Float, note: String) {
        val view = dialog.requireView()
        view.findViewById<RatingBar>(R.id.ratingDialogStars).rating = stars
        view.findViewById<EditText>(R.id.ratingDialogNote).setText(note)
        view.findViewById<Button>(R.id.ratingDialogConfirm).performClick()
    }

    /**
     * Reads the server's lists directly, so the tests check what reached the back end and not only
     * what a screen shows.
     */
    private fun collected(user: TestUser) = TestBackend.call(user, "GET", "collect_list").asJsonObject["collected_cards"].asJsonArray.map { it.asJsonObject }
    private fun requests(user: TestUser) = TestBackend.call(user, "GET", "post_list").asJsonObject["data"].asJsonArray.map { it.asJsonObject }
    private fun JsonObject.name() = this["first_name"].asString

    @Test
    fun contactsTabCountsListsSearchesAndOpensACard() {
        // connect puts Bob in my card book. Cy's send_post leaves a pending request, which the
        // title of the tab's second page counts.
        TestBackend.connect(me, bob)
        TestBackend.call(cy, "POST", "send_post", "receive_card_ids" to me.id)
        val (_, tab) = openContacts()
        val book = tab.fragments[0] as BizCardsNewFragment
        waitUntil("the card book lists Bob") { book.adapter.data.map { it.first_name } == listOf("Bob") }
        waitUntil("the requests page counts Cy's request") { tab.titles[1].endsWith("(1)") }

        // local search on name, job, company and note
        val search = book.requireView().findViewById<EditText>(R.id.bzSearchText)
        // A text that matches no card's name, job, company or note empties the list.
        search.setText("zz")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(0, book.adapter.data.size)
        // Upper-case BO still finds Bob, so the match ignores case.
        search.setText("BO")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Bob"), book.adapter.data.map { it.first_name })

        // Tapping the row's root opens the detail screen for a result. It carries the card as a
        // parcelable whose id is Bob's user id as text.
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
        // A sticky ScanCardEvent for the first listed card makes the card book show its rating
        // dialog. The idle delivers the event and commits the dialog.
        postStickyEvent(ScanCardEvent(book.adapter.data[0]))
        idle()
        val dialog = book.childFragmentManager.fragments.filterIsInstance<RatingDialog>().single()
        confirmRating(dialog, 3f, "met at the fair")
        waitUntil("the grade and note reach the server") { collected(me).single()["grade"].asInt == 3 }
        assertEquals("met at the fair", collected(me).single()["note"].asString)
        main.finish()
    }

    @Test
    fun cardDetailShowsTheCardCallsItsNumberAndSavesItsRating() {
        TestBackend.connect(me, bob)
        // The detail screen is opened directly by card id, without the launch screen, so the test
        // signs in on its own.
        TestBackend.signIn(me)
        val detail = Robolectric.buildActivity(TelvaViaDetailActivity::class.java,
            Intent().putExtra("key_card_id", bob.id.toString())).setup().get()
        waitUntil("the detail shows Bob") { detail.findViewById<TextView>(R.id.tv_card_details_name).text.startsWith("Bob") }

        // the number's Call opens the phone's dialer with it
        val dialer = ComponentName("com.example.dialer", "com.example.dialer.Dial")
        // Robolectric's package manager starts with no app that handles ACTION_DIAL on tel: URIs,
        // so a dialer activity with that filter is registered here.
        shadowOf(detail.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(detail.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        val phone = detail.findViewById<TextView>(R.id.tv_card_details_phone)
        // The phone line gets its link movement method only once the card loads, so the test waits
        // for it. Calling onLinkClick directly acts as a tap on the number.
        waitUntil("the phone link") { phone.movementMethod is LinkTouchMovementMethod }
        (phone.movementMethod as LinkTouchMovementMethod).clickListener.onLinkClick(phone, bob.phone)
        idle()
        detail.supportFragmentManager.fragments.filterIsInstance<NiceDialog>().single().requireView().findViewById<View>(R.id.detailPhoneBtn).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        // The number is dialled with +1 in front of it; for example, 5550100 becomes
        // tel:+15550100.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:+1${bob.phone}"), dial.action to dial.data)
        // The rating dialog is opened through the activity's method rather than through a view,
        // then confirmed with 2 stars.
        detail.showRatingDialog()
        idle()
        confirmRating(detail.supportFragmentManager.fragments.filterIsInstance<RatingDialog>().single(), 2f, "supplier")
        waitUntil("the grade reaches the server") { collected(me).single()["grade"].asInt == 2 }
    }

    @Test
    fun exchangeRequestsAreAcceptedOrTrashedAndRecovered() {
        // Bob's card gets a company but no job title, which shapes the rating dialog's subtitle
        // below.
        TestBackend.call(bob, "POST", "save_profile", "company_name" to "Birch Labs")
        TestBackend.call(bob, "POST", "send_post", "receive_card_ids" to me.id)
        TestBackend.call(cy, "POST", "send_post", "receive_card_ids" to me.id)
        val (_, tab) = openContacts()
        // Page 1 of the pager holds the exchange requests.
        tab.requireView().findViewById<ViewPager>(R.id.bizcards_viewPager).currentItem = 1
        val page = tab.fragments[1] as ExchangeRequestsFragment
        waitUntil("both requests are listed") { page.adapter.data.size == 2 }
        val list = page.requireView().findViewById<RecyclerView>(R.id.brRecyclerView)
        // Rows are looked up by name, so the test does not depend on the order in which the two
        // requests are listed.
        val bobAt = page.adapter.data.indexOfFirst { it.first_name == "Bob" }
        rowOf(list, bobAt).findViewById<View>(R.id.commonUserSelect).performClick()
        waitUntil("Bob's card is collected") { collected(me).map { it.name() } == listOf("Bob") }
        // his rating dialog: a job title he never filled in shows as nothing
        waitUntil("the rating dialog") { page.childFragmentManager.fragments.any { it is RatingDialog } }
        // The subtitle joins the job title and the company with a line break, so the company sits
        // alone on the second line.
        assertEquals("\nBirch Labs", page.childFragmentManager.fragments.filterIsInstance<RatingDialog>().single().subtitle)
        dismissDialogs(page)

        val cyAt = page.adapter.data.indexOfFirst { it.first_name == "Cy" }
        // Trashing takes Cy off the server's pending list. The wait checks the server, not the
        // adapter.
        rowOf(list, cyAt).findViewById<View>(R.id.commonUserTrash).performClick()
        waitUntil("Cy's request goes to the trash") { requests(me).none { it.name() == "Cy" } }

        page.requireView().findViewById<View>(R.id.brTrashBtn).performClick()
        val trashIntent = shadowOf(page.requireActivity()).nextStartedActivityForResult.intent
        // The trash screen is built from the intent that the requests page started for a result.
        // Selecting Cy's row there puts the request back on the server's list.
        val trash = Robolectric.buildActivity(TelvaViaTrashActivity::class.java, trashIntent).setup().get()
        waitUntil("the trash lists Cy") { trash.adapter.data.map { it.first_name } == listOf("Cy") }
        rowOf(trash.findViewById(R.id.bztRecyclerView), 0).findViewById<View>(R.id.commonUserSelect).performClick()
        waitUntil("Cy's request is back") { requests(me).any { it.name() == "Cy" } }
    }

    /**
     * dismissAllowingStateLoss does not throw after the state is saved, as dismiss would. The idle
     * lets the removal commit, so later dialog lookups find none.
     */
    private fun dismissDialogs(page: ExchangeRequestsFragment) {
        page.childFragmentManager.fragments.filterIsInstance<RatingDialog>().forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    @Test
    fun sortAndFilterPickerKeepsOneGradeAndManageDeletesTheSelectedCards() {
        TestBackend.connect(me, bob)
        TestBackend.connect(me, cy)
        // Only Bob gets a grade, 2, so a two-star filter keeps Bob and drops Cy, who has none.
        TestBackend.call(me, "POST", "grade_note", "collect_card_ids" to bob.id, "grade" to 2, "note" to "")
        val (_, tab) = openContacts()
        val book = tab.fragments[0] as BizCardsNewFragment
        waitUntil("the card book lists both") { book.adapter.data.size == 2 }

        // the picker, opened by [button] of [screen], returns the sort (rating) and the grade filter (two stars), then all grades again
        fun pick(screen: Activity, button: View, vararg choices: Int) {
            // Clicks choices in order and then Apply. Robolectric does not carry a result between
            // separately built activities, so the picker's result intent is handed back to screen
            // through receiveResult, and the idle lets the list reload.
            button.performClick()
            val pick = shadowOf(screen).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(TelvaViaFilterActivity::class.java, pick.intent).setup().get()
            choices.forEach { picker.findViewById<View>(it).performClick() }
            picker.findViewById<View>(R.id.bfApplyBtn).performClick()
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
            idle()
        }
        // This shorter form opens the picker from the card book's filter button.
        fun pick(vararg choices: Int) = pick(book.requireActivity(), book.requireView().findViewById(R.id.bzFilterBtn), *choices)
        pick(R.id.bfRating, R.id.bfStar2)
        assertEquals(listOf("Bob"), book.adapter.data.map { it.first_name })
        pick(R.id.bfAllStar)
        // Picking all grades brings Cy back, listed after Bob.
        assertEquals(listOf("Bob", "Cy"), book.adapter.data.map { it.first_name })
        // back to the defaults (date added, all grades): each card once, and the button shows no choice
        pick(R.id.bfDataAdded)
        assertEquals(2, book.adapter.data.size)
        assertFalse(book.requireView().findViewById<View>(R.id.bzFilterBtn).isSelected)

        // bulk select and delete
        book.requireView().findViewById<View>(R.id.bzManageBtn).performClick()
        // The manage screen opens for a result from the card book and loads the same two cards.
        val manage = Robolectric.buildActivity(ManageBizCardsActivity::class.java,
            shadowOf(book.requireActivity()).nextStartedActivityForResult.intent).setup().get()
        waitUntil("the manage list shows both") { manage.adapter.data.size == 2 }
        // a search, cleared without searching again, then all grades picked: each card is back
        manage.searchEditText.apply { setText("Cy"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals(listOf("Cy"), manage.adapter.data.map { it.first_name })
        manage.searchEditText.setText("")
        pick(manage, manage.headerFilterBtn, R.id.bfAllStar)
        assertEquals(2, manage.adapter.data.size)
        val cyAt = manage.adapter.data.indexOfFirst { it.first_name == "Cy" }
        // Adapter positions count the header rows, so Cy's row sits headerLayoutCount places after
        // Cy's index in data.
        rowOf(manage.findViewById(R.id.bizCardsEditRecyclerView), manage.adapter.headerLayoutCount + cyAt).findViewById<View>(R.id.commonUserEditCheck).performClick()
        manage.findViewById<View>(R.id.bizCardsEditDeleteBtn).performClick()
        idle()
        // The idle shows the confirm dialog, which single() requires to be the only fragment on
        // this screen. Its positive button runs the delete.
        manage.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        waitUntil("Cy's card leaves the collection") { collected(me).map { it.name() } == listOf("Bob") }
        // After the delete, the screen finishes itself with RESULT_OK set for the card book.
        waitUntil("the screen closes with RESULT_OK") { manage.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(manage).resultCode)
    }

    /**
     * Only resumed dialogs count, so a message that was shown and already dismissed does not
     * match.
     */
    private fun messages(screen: androidx.fragment.app.FragmentActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().filter { it.isResumed }.map { it.contentView.text.toString() }

    @Test
    fun exportWritesTheSelectedCardsIntoThePhonesContacts() {
        TestBackend.connect(me, bob)
        TestBackend.connect(me, cy)
        // Registers PhoneBook under ContactsContract.AUTHORITY, so the export's writes to the
        // contacts provider land in its rows. WRITE_CONTACTS is then granted to the app.
        val phoneBook = Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        val (main, tab) = openContacts()
        tab.fragments[0].requireView().findViewById<View>(R.id.bzExportBtn).performClick()
        // The export screen is started with a plain startActivity, which is read back from the
        // main screen's shadow.
        val export = Robolectric.buildActivity(ExportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil("the export lists both cards") { export.adapter.data.size == 2 }
        export.findViewById<View>(R.id.exportSelectAll).performClick()
        val exportBtn = export.findViewById<Button>(R.id.exportSelectBtn)
        // Select all puts both cards on the button's count.
        assertEquals("Export (2)", exportBtn.text.toString())
        exportBtn.performClick()
        waitUntil("the export is done") { messages(export) == listOf(export.getString(R.string.contacts_added)) }

        // one raw contact per card, and its rows point at it
        val rawIds = phoneBook.rows.filter { it.first == ContactsContract.RawContacts.CONTENT_URI }.map { it.second.getAsLong("_id") }
        assertEquals(2, rawIds.size)
        // Finds the one row of the given kind whose raw contact also has a StructuredName row with
        // DATA1, the display-name column, equal to name. single fails if there is none or more
        // than one.
        fun rowOf(kind: String, name: String) = phoneBook.data(kind).single { row ->
            phoneBook.data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).any { it[Data.RAW_CONTACT_ID] == row[Data.RAW_CONTACT_ID] && it[Data.DATA1] == name } }
        assertEquals(bob.phone, rowOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "Bob")[CommonDataKinds.Phone.NUMBER])
        assertEquals(cy.phone, rowOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "Cy")[CommonDataKinds.Phone.NUMBER])
        // The sets are equal, so each raw contact has an organization row and no organization row
        // points anywhere else.
        assertEquals(rawIds.toSet(), phoneBook.data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE).map { it[Data.RAW_CONTACT_ID] }.toSet())
        export.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().single { it.isResumed }
            .requireView().findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        // Confirming the done message closes the export screen.
        assertTrue(export.isFinishing)
    }

    @Test
    fun phoneContactsAreImportedMatchedOnTheServerAndInvited() {
        val phoneBook = Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        // Dee has only an email, while Eve and Fay have only phone numbers, which splits them
        // between the two invitation kinds below.
        phoneBook.person(7, "Dee", "Doe", email = "dee@example.com")
        phoneBook.person(8, "Eve", "Ash", phone = "5550108")
        phoneBook.person(9, "Fay", "Bay", phone = "5550109")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        TestBackend.signIn(me)
        // opened by the add-member screen's empty state (AddGroupMemberClickListener)
        val screen = Robolectric.buildActivity(TelvaViaDownloadActivity::class.java).setup().get()
        // With nothing kept locally or on the server, the empty state shows. The import button is
        // reached through the search field's parent view.
        waitUntil("no contacts kept or on the server yet") { screen.findViewById<View>(R.id.tv_card_download_empty).visibility == View.VISIBLE }

        (screen.searchEdit!!.parent as View).findViewById<View>(R.id.bt_invite_contacts_import).performClick()
        // Contacts are sorted by family name: Ash, Bay, Doe gives Eve, Fay, Dee.
        waitUntil("the phone's contacts are listed by family name") { screen.contactsAdapter.data.map { (it as ContactTable).first_name } == listOf("Eve", "Fay", "Dee") }
        val onServer = TestBackend.call(me, "GET", "get_contacts").asJsonArray.map { it.asJsonObject }
        // The import uploads the contacts, and the screen then holds the server's pk_id against
        // each phone contact_id.
        assertEquals(onServer.associate { it["contact_id"].asInt to it["pk_id"].asInt }, screen.contacts.associate { it.contact_id to it.pk_id })
        // The filter runs as the text changes and ignores case, so ash finds Eve Ash by her family
        // name.
        screen.searchEdit!!.setText("ash")
        assertEquals(listOf("Eve"), screen.contactsAdapter.data.map { (it as ContactTable).first_name })
        screen.searchEdit!!.setText("")

        // email: the server's invitation; text: one SMS to every selected number, with my card's code and link
        fun invite(by: Int, previous: NiceDialog?): NiceDialog {
            // Selects all, taps Invite and returns the resumed dialog that is not previous, so the
            // second call skips the email dialog the fragment manager still holds. The by argument
            // picks the invitation kind.
            screen.findViewById<android.widget.CheckBox>(R.id.cb_card_download_select_all).isChecked = true
            screen.findViewById<View>(R.id.bt_card_download_invite).performClick()
            idle()
            val dialog = screen.supportFragmentManager.fragments.filterIsInstance<NiceDialog>().single { it !== previous && it.isResumed }
            dialog.requireView().findViewById<View>(by).performClick()
            return dialog
        }
        val byEmail = invite(R.id.bt_invite_type_email, null)
        waitUntil("Dee is invited") { messages(screen) == listOf(screen.getString(R.string.invitation_sent)) }
        // By email, only Dee, the one contact with an address, is marked as invited on the server.
        assertEquals(mapOf("Dee" to 1, "Eve" to 0, "Fay" to 0), TestBackend.call(me, "GET", "get_contacts").asJsonArray
            .associate { it.asJsonObject["first_name"].asString to it.asJsonObject["send_invitation"].asInt })
        invite(R.id.bt_invite_type_text, byEmail)
        val sms = shadowOf(screen).nextStartedActivity
        // A text invite sends one intent to every selected number, joined by semicolons in list
        // order.
        assertEquals("5550108;5550109", sms.getStringExtra("address"))
        val qr = me.card["qr_code"].asString
        // The body splits the card's code into three groups of three, for example ABCDEFGHI as
        // ABC-DEF-GHI. It ends with the code's scan link.
        assertTrue(sms.getStringExtra("sms_body")!!.startsWith("Let us exchange business cards. My card code is ${qr.take(3)}-${qr.substring(3, 6)}-${qr.substring(6, 9)}."))
        assertTrue(sms.getStringExtra("sms_body")!!.endsWith("v1/scan/$qr"))
    }
}

/** The phone's address book in a test (ContactsContract's provider): keeps the rows written to it and answers queries from them. */
class PhoneBook : ContentProvider() {
    /**
     * Holds every insert in order, each with its URI and a copy of its values plus an _id column.
     */
    val rows = ArrayList<Pair<Uri, ContentValues>>()

    /**
     * Returns the values of the Data rows of one MIME type, for example all phone rows.
     */
    fun data(kind: String) = rows.filter { it.first == Data.CONTENT_URI && it.second[Data.MIMETYPE] == kind }.map { it.second }

    /**
     * Adds a phone contact as Data rows under CONTACT_ID id. The name row holds the given and
     * family names in DATA2 and DATA3. A phone or email row, with the value in DATA1, is added
     * only when one is given.
     */
    fun person(id: Int, first: String, last: String, phone: String? = null, email: String? = null) {
        fun add(kind: String, vararg values: Pair<String, String?>) =
            insert(Data.CONTENT_URI, ContentValues().apply { put(Data.CONTACT_ID, id); put(Data.MIMETYPE, kind); values.forEach { put(it.first, it.second) } })
        add(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA2 to first, Data.DATA3 to last)
        phone?.let { add(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Data.DATA1 to it) }
        email?.let { add(CommonDataKinds.Email.CONTENT_ITEM_TYPE, Data.DATA1 to it) }
    }

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids count the rows across all URIs, starting at 1, so no two rows share an _id. For
        // example, the third insert returns its URI with /3 appended.
        val id = rows.size + 1L
        rows += uri to ContentValues(values).apply { put("_id", id) }
        return ContentUris.withAppendedId(uri, id)
    }
    /**
     * Ignores the selection, arguments and order. A query returns every row inserted under exactly
     * that URI, with the projection's columns, and null where a row lacks one.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply { rows.filter { it.first == uri }.forEach { (_, row) -> addRow(projection!!.map { row[it] }) } }
    override fun getType(uri: Uri): String? = null
    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
