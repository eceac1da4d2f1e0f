/*
 * Seeds rooms and messages straight into the local message DAO, then drives the chat screens over
 * them. The chat list shows unread counts, sends the total to the main badge through a sticky
 * EventBus event, and opens rooms, new chats and search. New chats pick a contact and create a
 * room with a welcome line; the empty state offers a shared invitation. Search lists people and
 * messages, drills into one room's matches and opens the room at a message's time. It shows three
 * rows of a kind with a more row, expanding and collapsing on back. A type 3 push opens the list
 * and then the room.
 */
package com.valvario.tradenet.v3.ui.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.chat.event.ChatMessageEvent
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.ui.adapter.ChatHomeAdapter
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import kotlinx.coroutines.runBlocking
import nearby.ChatHomeFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser
import java.time.Duration

/** The chat list, a new chat with a contact, search, and the chat notification (a push of type 3). */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    /**
     * Signed up when the test class is instantiated; rooms are seeded with Bob as the sender.
     */
    private val me = TestBackend.signUp("Ann")
    private val bob = TestBackend.signUp("Bob")

    /** Bob's room on this phone, with [texts] from Bob in it (each one unread). */
    private fun roomWith(user: TestUser, name: String, vararg texts: String): ChatRoom = runBlocking {
        // The room id is the other user's id, as for a one-to-one room.
        val id = user.id.toString()
        // A minute in the past, so the seeded messages come before anything sent during the test.
        val start = System.currentTimeMillis() - 60_000
        messageDao.createNewChatRoom(ChatRoom(id, 1, name, "", start, 1))
        texts.forEachIndexed { i, text ->
            messageDao.saveMessageWithRoom(ChatMessage(0, i + 1L, id, user.id.toLong(), start + i + 1, 1, "", 1, text))
        }
        // Returns the room as stored, with the unread count and latest message that saving the
        // messages set.
        messageDao.queryRoomById(id)!!
    }

    /**
     * Lays the list out at 1080 by 1920 so a holder exists for the position, then returns its row
     * view.
     */
    private fun rowOf(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The search screen, once its first search (of everything) has shown, searching [word]. */
    private fun openSearch(word: String): ChatSearchActivity {
        // The screen searches everything when it opens, and the test waits for that first result
        // before typing.
        val search = Robolectric.buildActivity(ChatSearchActivity::class.java, Intent()).setup().get()
        Screens.waitUntil("the first results") { search.legacyFragment.adapter.data.isNotEmpty() }
        search.findViewById<EditText>(R.id.chatSearchText).apply { setText(word); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Waits on row 1's keyword, so rows from the first search cannot pass for the new results.
        Screens.waitUntil("the results for $word") { search.legacyFragment.adapter.data.getOrNull(1)?.searchKeyword == word }
        return search
    }

    @Test
    fun theListShowsRoomsWithTheirUnreadCountAndOpensThem() {
        // Two texts give the room an unread count of 2, and the latest message is the second text.
        val room = roomWith(bob, "Bob Stone", "hello", "are you there")
        val main = Screens.mainScreen(me)
        main.findViewById<View>(R.id.toolbarLeftChatBtn).performClick()
        val list = Screens.next(ChatListActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.chatRecyclerView)
        val adapter = recycler.adapter as ChatHomeAdapter
        Screens.waitUntil("Bob's room in the list") { adapter.data.any { it.roomId == room.roomId } }
        val shown = adapter.data.single { it.roomId == room.roomId }
        assertEquals(2 to "are you there", shown.unread to shown.latestMsg)

        // the unread total reaches the main screen's chat badge
        val total = runBlocking { messageDao.getChatRooms() }.sumOf { it.unread }
        // The total travels as a sticky ChatMessageEvent, which can be read after it was posted.
        Screens.waitUntil("the unread total") { EventBus.getDefault().getStickyEvent(ChatMessageEvent::class.java)?.unread == total }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.toolbarChatBadge).visibility)

        // a pull reloads after a short wait and the spinner stops
        val refresh = list.findViewById<EasyRefreshLayout>(R.id.chatRefreshLayout)
        refresh.autoRefresh()
        // Advances the main looper three seconds so the delayed reload runs and the spinner stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(refresh.isRefreshing)

        // Adapter positions count header rows, so the room's row is its data index plus the
        // headers.
        rowOf(recycler, adapter.headerLayoutCount + adapter.data.indexOf(shown)).findViewById<View>(R.id.chatRootLayout).performClick()
        assertEquals(room.roomId, Screens.expect(ChatActivity::class.java).getParcelableExtra<ChatRoom>("data")!!.roomId)
        // The create button opens the contact picker.
        list.findViewById<View>(R.id.chat_create_btn).performClick()
        Screens.expect(ChatSelectActivity::class.java)
        // The search field on the list opens the search screen.
        list.findViewById<View>(R.id.chatSearchText).performClick()
        Screens.expect(ChatSearchActivity::class.java)
    }

    @Test
    fun aNewChatWithAContactMakesItsRoomAndOpensIt() {
        TestBackend.connect(me, bob)
        TestBackend.signIn(me)
        val select = Robolectric.buildActivity(ChatSelectActivity::class.java, Intent()).setup().get()
        val cards = select.listAdapter
        Screens.waitUntil("the contacts to pick from") { cards.data.any { it.id == bob.id.toString() } }
        val recycler = select.findViewById<RecyclerView>(R.id.selectMemberRecyclerView)
        // Tapping a contact's row selects it in the adapter.
        rowOf(recycler, cards.data.indexOfFirst { it.id == bob.id.toString() }).findViewById<View>(R.id.commonRootLayout).performClick()
        assertEquals(listOf(bob.id.toString()), (recycler.adapter as TelvaViaAdapter).editSelectedCards.map { it.id })
        select.findViewById<View>(R.id.selectPositiveBtn).performClick()

        val room = Screens.expect(ChatActivity::class.java).getParcelableExtra<ChatRoom>("data")!!
        // The room is named after the contact; trim() removes the spacing the name carries.
        assertEquals(bob.id.toString() to "Bob", room.roomId to room.roomName.trim())
        assertTrue(select.isFinishing)
        // the new room starts with its welcome line
        val welcome = runBlocking { messageDao.getMessageWithOffset(room.roomId, 0) }.single()
        // The welcome line is type 6 and uses the msg_new_room text with the room name.
        assertEquals(6 to select.getString(R.string.msg_new_room, room.roomName), welcome.type to welcome.msg)
    }

    @Test
    fun theNewChatScreenOffersASharedInvitationWithoutContactsAndSearchesThemWithSome() {
        TestBackend.signIn(me)
        val empty = Robolectric.buildActivity(ChatSelectActivity::class.java, Intent()).setup().get()
        // With no contacts, the empty state is shown and the search bar is hidden.
        Screens.waitUntil("the empty state") { empty.emptyStateView!!.attached }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.selectSearchLayout).visibility)
        empty.findViewById<View>(R.id.cardHostButton).performClick()
        // The invitation goes through a chooser, with the share text in the inner intent.
        val chooser = Screens.nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Ann would like to exchange"))

        TestBackend.connect(me, bob)
        TestBackend.connect(me, TestBackend.signUp("Cy"))
        val select = Robolectric.buildActivity(ChatSelectActivity::class.java, Intent()).setup().get()
        Screens.waitUntil("both contacts") { select.listAdapter.data.size == 2 }
        val search = select.findViewById<EditText>(R.id.selectSearchText)
        // "BO" matches "Bob" regardless of case.
        search.setText("BO")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Bob"), select.listAdapter.data.map { it.first_name })
        search.setText("")
        // Clearing the text brings both contacts back without another search action.
        assertEquals(2, select.listAdapter.data.size)
    }

    @Test
    fun searchFindsPeopleAndMessagesAndOpensARoomAtAMessage() {
        // the bracket is matched as typed
        val word = "(kiwi${bob.id}"
        // The word is in the room name and in two of the three texts, so "no fruit" must not
        // match.
        val room = roomWith(bob, "Bob $word", "a $word pie", "no fruit", "more $word")
        TestBackend.signIn(me)
        val search = openSearch(word)
        val legacy = search.legacyFragment
        val rows = legacy.adapter.data
        // Two leading -1 rows, then a type 1 row and a type 3 row, both pointing at Bob's room.
        assertEquals(listOf(-1, 1, -1, 3), rows.map(ChatSearchType::searchTypeInt))
        assertEquals(listOf(room.roomId, room.roomId), rows.mapNotNull { it.data?.roomId })

        // a message match opens that room's matches (its welcome line names Bob), newest first; a match opens the room at its time
        val list = legacy.requireView().findViewById<RecyclerView>(R.id.commonRecyclerView)
        // Row 3 is the message match.
        rowOf(list, 3).findViewById<View>(R.id.searchItemLayout).performClick()
        // Four rows: a leading row, the two texts, and the welcome line, which matches because it
        // contains the room name.
        Screens.waitUntil("the room's matches") { (search.searchEngine as? SearchRoomFragment)?.let { it.isAdded && it.adapter.data.size == 4 } == true }
        val inRoom = search.searchEngine as SearchRoomFragment
        assertEquals(listOf("more $word", "a $word pie", search.getString(R.string.msg_new_room, room.roomName)), inRoom.adapter.data.drop(1).map { it.searchInfo })
        // Row 1 is "more" plus the word, the third seeded text, whose time is the room's start
        // time plus 3.
        rowOf(inRoom.requireView().findViewById(R.id.commonRecyclerView), 1).findViewById<View>(R.id.searchItemLayout).performClick()
        val opened = Screens.expect(ChatActivity::class.java)
        assertEquals(room.roomId, opened.getParcelableExtra<ChatRoom>("data")!!.roomId)
        // The room opens at that message's time, createTime + 3.
        assertEquals(room.createTime + 3, opened.getLongExtra("startAtTime", 0))
        // the room opened there keeps its earlier rows as a new text arrives
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        // Message id 9 avoids the seeded ids 1 to 3.
        runBlocking { messageDao.saveMessageWithRoom(ChatMessage(0, 9, room.roomId, bob.id.toLong(), System.currentTimeMillis(), 1, "", 1, "new")) }
        Screens.waitUntil("the new text") { chat.adapter.data.lastOrNull()?.msg == "new" }
        // The room opened at the third message still holds every earlier row, plus the new text at
        // the end.
        assertEquals(listOf(search.getString(R.string.msg_new_room, room.roomName), "a $word pie", "no fruit", "more $word", "new"), chat.adapter.data.map { it.msg })
    }

    @Test
    fun theSummaryShowsThreeOfAKindAndMoreExpandsThemUntilBack() {
        // Four rooms named after four new users, all matching the word through their room names.
        val word = "fig${me.id}"
        (1..4).forEach { roomWith(TestBackend.signUp("Pat"), "Pat $word") }
        TestBackend.signIn(me)
        val search = openSearch(word)
        val legacy = search.legacyFragment
        // Only three type 1 rows are shown, followed by the -2 row and then a -1 and a type 3 row.
        val summary = listOf(-1, 1, 1, 1, -2, -1, 3)
        Screens.waitUntil("the summary") { legacy.adapter.data.map(ChatSearchType::searchTypeInt) == summary }

        // Row 4 is the -2 row; its more layout expands that kind.
        rowOf(legacy.requireView().findViewById(R.id.commonRecyclerView), 4).findViewById<View>(R.id.searchMoreLayout).performClick()
        // Expanded, all four type 1 rows appear, the other rows are gone, and nothing is left to
        // load.
        Screens.waitUntil("all four people") { legacy.adapter.data.map(ChatSearchType::searchTypeInt) == listOf(-1, 1, 1, 1, 1) }
        assertTrue(legacy.isLoadedAll)
        // Back collapses the list to the summary instead of closing the screen.
        search.onBackPressed()
        Screens.waitUntil("the summary again") { legacy.adapter.data.map(ChatSearchType::searchTypeInt) == summary }
        assertFalse(search.isFinishing)
    }

    @Test
    fun aChatNotificationOpensTheListAndThenTheRoom() {
        val room = roomWith(bob, "Bob Stone", "hello")
        TestBackend.signIn(me)
        // A type_id of 3 with the sender's id in people marks a chat notification.
        Screens.launch(Intent(Intent.ACTION_MAIN).putExtra("option", "{\"type_id\":3,\"people\":{\"id\":\"${bob.id}\"}}"))
        // the room opens once it is found on this phone, over the list (the latest start comes first)
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // Only peeks, so the room's start is still queued for the check below.
        Screens.waitUntil("the room") { started.peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        // Takes the room's start off the queue, which leaves the list's start as the next one.
        assertEquals(room.roomId, started.nextStartedActivity.getParcelableExtra<ChatRoom>("data")!!.roomId)
        Screens.expect(ChatListActivity::class.java)
    }
}
