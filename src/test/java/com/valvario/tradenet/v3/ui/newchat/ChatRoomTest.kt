/*
 * Exercises the chat room through the app's own views while a TestBackend peer sends and receives
 * frames for the other user. Each test signs up two fresh users and connects the peer in connect.
 * close then turns the network flag back on, closes the peer and disconnects the chat, so a test
 * that went offline does not carry that into the next one. openRoom reaches the room the way a
 * notification tap does, rowOf forces a layout so that a row's view exists, and nextMessage drains
 * the peer's frames until a message arrives.
 */
package com.valvario.tradenet.v3.ui.newchat

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R
import com.google.gson.JsonObject
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.chatWith
import com.valvario.tradenet.v3.chat.stored
import com.valvario.tradenet.v3.net.chat.Socket
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.ui.chat.ChatListActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser

/** The room with [friend] as the app opens it from the tap on a chat notification: the chat list, then the room. */
internal fun openRoom(friend: TestUser): ChatActivity {
    // The option extra is JSON naming the friend's id under people, the form the app reads when it
    // is started from a notification.
    Screens.launch(Intent(Intent.ACTION_MAIN).putExtra("option", "{\"type_id\":3,\"people\":{\"id\":\"${friend.id}\"}}"))
    // the chat list, and the room once it is read from the database, in either order
    val started = List(2) { Screens.nextIntent() }.associateBy { it.component?.className }
    assertTrue(ChatListActivity::class.java.name in started)
    // The room is built from the very intent the app produced, and setup takes it through create,
    // start and resume so it reads those extras.
    return Robolectric.buildActivity(ChatActivity::class.java, started[ChatActivity::class.java.name]).setup().get()
}

/** The row at [position] of the room's list, laid out as on a phone. */
internal fun rowOf(room: ChatActivity, position: Int): View {
    val list = room.findViewById<RecyclerView>(R.id.cmRecycler)
    // Under Robolectric the list has no window, so it is measured and laid out by hand at a fixed
    // phone size for its rows to be bound.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    // scrollToPosition only records the target. The second layout moves there and binds that row;
    // without it, findViewHolderForAdapterPosition can return null for a row that is off screen.
    list.scrollToPosition(position)
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The next message this peer gets (the main thread runs meanwhile, as the app's uploads answer on it); its body. */
internal fun TestBackend.ChatPeer.nextMessage(): JsonObject {
    var body: JsonObject? = null
    Screens.waitUntil("a message for user ${user.id}") {
        // Frames are taken one at a time and any frame with another command is dropped, so the
        // wait ends on the first message frame.
        frames.poll()?.let { (command, frame) -> if (command == "00000003") body = frame["body"].asJsonObject }
        body != null
    }
    return body!!
}

/** Types [text] and presses the keyboard's send key. */
internal fun typeAndSend(room: ChatActivity, text: String) {
    // The send goes through the field's editor action, which is the keyboard's path, rather than
    // through a button.
    room.findViewById<EditText>(R.id.et_reply_input).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEND)
}

/** The room's jobs between two users of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {
    private val me = TestBackend.signUp("Ann")
    private val friend = TestBackend.signUp("Bob")
    /**
     * Set in connect before every test, since it needs both users.
     */
    private lateinit var peer: TestBackend.ChatPeer

    @Before
    fun connect() {
        peer = chatWith(me, friend)
    }

    private fun texts(room: ChatActivity) = room.adapter.data.map { it.msg }

    private fun confirm(room: ChatActivity) {
        var dialog: MsgDialog? = null
        // The newest dialog is taken, and the wait holds until it is resumed so that its view
        // exists before the click.
        Screens.waitUntil("a question") { dialog = room.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().lastOrNull(); dialog?.isResumed == true }
        dialog!!.requireView().findViewById<Button>(R.id.msgDialogPositiveBtn).performClick()
    }

    @After
    fun close() {
        DoveChat.localNetworkState = true
        peer.close()
        DoveChat.disconnect(true)
    }

    @Test
    fun theUnreadShowFirstThenEarlierHistoryAndTypedTextIsSent() {
        peer.sendText(me.id, "second [${me.id}]")
        // The room opens only after this text is stored, so it is counted among the unread.
        stored("second [${me.id}]")
        val room = openRoom(friend)
        // the two unread texts; the room's opening notice is older history
        Screens.waitUntil("the unread") { texts(room) == listOf("hello [${me.id}]", "second [${me.id}]") }
        // The pull handler loads earlier history in front: the list grows from 2 to 3 items, and
        // the new first item has type 6.
        room.findViewById<EasyRefreshLayout>(R.id.cmRefreshLayout).autoRefresh()
        Screens.waitUntil("the history") { room.adapter.data.size == 3 }
        assertEquals(6, room.adapter.data[0].type)

        typeAndSend(room, "typed [${me.id}]")
        // The input is emptied as soon as the text is sent.
        assertEquals("", room.findViewById<EditText>(R.id.et_reply_input).text.toString())
        assertTrue(peer.nextMessage().toString().contains("typed [${me.id}]"))
        // The row reaches status 1 only after the peer has received the text.
        Screens.waitUntil("the text sent") { room.adapter.data.last().let { it.msg == "typed [${me.id}]" && it.status == 1 } }
    }

    @Test
    fun aTextThatFailedOfflineIsResentFromItsRow() {
        val room = openRoom(friend)
        // With the flag false the send fails, so the row ends with status -1 and its retry button
        // shows.
        DoveChat.localNetworkState = false
        typeAndSend(room, "offline [${me.id}]")
        Screens.waitUntil("the failed text") { room.adapter.data.lastOrNull()?.let { it.msg == "offline [${me.id}]" && it.status == -1 } == true }
        val retry = rowOf(room, room.adapter.data.size - 1).findViewById<View>(R.id.itemSendRetryBtn)
        assertEquals(View.VISIBLE, retry.visibility)

        // The socket is seen closing and then reopening, so the resend goes over a new connection.
        Screens.waitUntil("closed socket") { DoveChat.state == Socket.State.DISCONNECTED }
        DoveChat.localNetworkState = true
        Screens.waitUntil("open socket") { DoveChat.state == Socket.State.CONNECTED }
        peer.sendText(me.id, "back [${me.id}]")
        stored("back [${me.id}]")
        retry.performClick()
        // The retry asks first, and confirm presses the question's positive button.
        confirm(room)
        assertTrue(peer.nextMessage().toString().contains("offline [${me.id}]"))
        // stored returns the saved message, which reaches status 1 once it is resent.
        Screens.waitUntil("the resent text") { stored("offline [${me.id}]").status == 1 }
    }

    @Test
    fun deletingTheConversationClearsItsRoomAndMessages() {
        val room = openRoom(friend)
        Screens.waitUntil("the text") { texts(room).contains("hello [${me.id}]") }
        // This button asks before deleting the conversation; once that is confirmed, the room
        // finishes.
        room.findViewById<View>(R.id.toolbarRightBtn).performClick()
        confirm(room)
        Screens.waitUntil("the room closed") { room.isFinishing }
        // runBlocking calls the suspending DAO from the test thread. Both the room entry and its
        // messages must be gone.
        assertNull(runBlocking { messageDao.queryRoomById(friend.id.toString()) })
        assertTrue(runBlocking { messageDao.searchRoomMessage(friend.id.toString(), "") }.isEmpty())
    }
}
