/*
 * Drives the DoveChat client against a test backend and also checks its parts alone. The top-level
 * helpers wait on the Robolectric main looper. chatWith signs a user in, reconnects the shared
 * DoveChat socket as that user, and waits until a friend's card, a first text and their room are
 * stored through the Room DAOs. The tests check the state and room of stored texts, refetching of
 * a changed card, how ids and received messages are derived, how server answers and errors set
 * states, and how the raw Socket frames, routes and retries. Tests that sign in end with
 * disconnect(true).
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.net.chat.Socket
import com.valvario.tradenet.v3.net.chat.SocketCommand
import com.valvario.tradenet.v3.net.chat.SocketListener
import com.valvario.tradenet.v3.net.chat.SocketMessage
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.room.telvaViaDao
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger

/** Runs the main looper until [get] gives a value; fails after 10 s. */
internal fun <T> await(what: String, get: () -> T?): T {
    // The predicate keeps what get returned, so the value that ended the wait is handed back
    // without calling get a second time, which could give a different answer.
    var value: T? = null
    Screens.waitUntil(what) { get().also { value = it } != null }
    return value!!
}

/** The stored message whose text holds [text], once there. */
internal fun stored(text: String) = await("message \"$text\"") { runBlocking { messageDao.searchMessage(text) }.firstOrNull() }

/**
 * Signs [me] in and connects DoveChat afresh as [me] (an earlier test may have left it open as its own
 * user); [friend], on the socket as another device, sends a first text, which makes the room of the two.
 */
internal fun chatWith(me: TestUser, friend: TestUser): TestBackend.ChatPeer {
    TestBackend.connect(me, friend)
    TestBackend.signIn(me)
    // A socket still open or opening from an earlier test would keep that test's user, so it is
    // closed first; a socket that was never opened is left alone.
    if (DoveChat.state == Socket.State.CONNECTED || DoveChat.state == Socket.State.CONNECTING) DoveChat.disconnect(true)
    // CREATED counts as closed as well as DISCONNECTED, since a socket that was never connected
    // stays in CREATED.
    Screens.waitUntil("closed socket") { DoveChat.state == Socket.State.DISCONNECTED || DoveChat.state == Socket.State.CREATED }
    // The connection is opened only after the closed state is seen and after signIn has run.
    DoveChat.connect()
    Screens.waitUntil("open socket") { DoveChat.state == Socket.State.CONNECTED }
    // the stand-in's notice that the two are connected makes DoveChat store the friend's card
    await("the friend's card") { runBlocking { telvaViaDao.queryById(friend.id.toString()) } }
    // The friend gets its own connection through the backend, acting as a second device.
    val peer = TestBackend.chat(friend)
    // once this arrives, the socket has checked its token as [me]
    peer.sendText(me.id, "hello [${me.id}]")
    stored("hello [${me.id}]")
    // The room is keyed by the friend's id, the same value the stored message carries as targetId.
    await("room with the friend") { runBlocking { messageDao.queryRoomById(friend.id.toString()) } }
    return peer
}

@RunWith(RobolectricTestRunner::class)
class DoveChatTest {

    @Test
    fun aFriendsTextIsStoredInItsRoomAndTheAnswerReachesThemAsSent() {
        val me = TestBackend.signUp("Ann")
        val friend = TestBackend.signUp("Bob")
        val peer = chatWith(me, friend)
        // An incoming text is filed under the sender's id, which is the room key that chatWith
        // waited for.
        assertEquals(friend.id.toString(), stored("hello [${me.id}]").targetId)

        // The reply is built with status 0 and the friend's id as target; the wait below expects
        // the status to become 1 once the server answers.
        ChatMessage(DoveChat.generateId(), 0L, friend.id.toString(), me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0,
            msg = "hi [${me.id}]").send()
        // The friend's connection must get a frame under command 00000003 whose content includes
        // the reply text.
        assertTrue(peer.next("00000003").toString().contains("hi [${me.id}]"))
        await("sent state") { stored("hi [${me.id}]").takeIf { it.status == 1 } }
        // Closing both ends leaves the singleton free for the next test.
        peer.close()
        DoveChat.disconnect(true)
    }

    @Test
    fun aFriendsChangedCardIsFetchedAgain() {
        val me = TestBackend.signUp("Di")
        val friend = TestBackend.signUp("Ed")
        chatWith(me, friend).close()
        // The name is changed on the server only; this client sends nothing.
        TestBackend.call(friend, "POST", "v1/update_profile", "first_name" to "Edgar")
        // DoveChat must notice the change on its own and store the card again, now with first_name
        // Edgar, under the friend's id.
        await("the friend's new name") { runBlocking { telvaViaDao.queryById(friend.id.toString()) }?.takeIf { it.first_name == "Edgar" } }
        DoveChat.disconnect(true)
    }

    @Test
    fun idsRiseWithinAMillisecondAndReceivedMessagesTakeTheBatchTimeOrTheLocalOne() {
        // 500 ids drawn in a tight loop mostly share a millisecond; equality with the sorted,
        // de-duplicated list means each id is strictly greater than the one before.
        val ids = List(500) { DoveChat.generateId() }
        assertEquals(ids.sorted().distinct(), ids)

        // The second field is empty, so the sender 5 becomes the target; as the assertions show,
        // this message's JSON body yields fileUrl and imageSize.
        val image = SocketMessage.RawMessage(5, "", 9, 0, 2, """{"fileUrl":"http://h/a.png","imageSize":"10x20"}""")
            .apply { originalSeqId = 123 }
        // A batch time is passed, so the message takes 1000 rather than the local clock; localId
        // comes from originalSeqId 123 and msgId from the third field, 9.
        val batched = image.newReceivedMessage(1_000L)
        assertEquals(listOf(123L, 9L, "5", 1_000L, 1, "http://h/a.png", "10x20"),
            listOf(batched.localId, batched.msgId, batched.targetId, batched.time, batched.status, batched.fileUrl, batched.imageSize))
        // No batch time here, so the message time must fall between two readings of
        // DoveChat.fixTimestamp taken around it.
        val before = DoveChat.fixTimestamp
        val live = SocketMessage.RawMessage(5, "g1", 10, 0, 1, "plain {text}").newReceivedMessage()
        assertTrue(live.time >= before && live.time <= DoveChat.fixTimestamp)
        // A non-empty second field, g1, becomes the target instead of the sender, and a text body
        // is kept as written, braces included.
        assertEquals(listOf("g1", "plain {text}"), listOf(live.targetId, live.msg))
    }

    @Test
    fun answersAndErrorsSetTheMessageStateAndAnOfflineSendFails() {
        val me = TestBackend.signUp("Cy")
        TestBackend.signIn(me)
        // the server's status: 0 refused (no relation), 1-3 delivered, anything else unknown
        for ((status, state) in listOf(0 to -2, 1 to 1, 3 to 1, 7 to -1)) {
            // Each round stores a message in room 7 with its own text, so the search finds only
            // that round's message.
            val message = ChatMessage(DoveChat.generateId(), 0L, "7", me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0, msg = "answer $status to [${me.id}]")
            runBlocking { messageDao.insert(message) }
            // The answer callback looks the message up in messagePool by localId, so it is
            // registered there as a sent message would be.
            DoveChat.messagePool[message.localId] = message
            // The answer carries command 0x80000002 as a decimal number and a msgId made of 7
            // followed by the status, e.g. status 3 gives 73.
            DoveChat.DefaultMessageCallback(message.localId)
                .onMessage("""{"header":{"seqId":1,"command":${0x80000002}},"body":{"originalSeqId":${message.localId},"msgId":7$status,"status":$status}}""")
            // Waiting for both the state and the removal from messagePool shows the answer was
            // fully handled.
            val after = await("state of status $status") { stored("answer $status to [${me.id}]").takeIf { it.status == state && !DoveChat.messagePool.containsKey(message.localId) } }
            // The answer's msgId is stored: status 0 gives 70 and status 7 gives 77, i.e. the
            // status plus 70.
            assertEquals(status + 70L, after.msgId)
        }
        val lost = ChatMessage(DoveChat.generateId(), 0L, "7", me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0, msg = "lost [${me.id}]")
        runBlocking { messageDao.insert(lost) }
        // A transport error fails the message by localId alone; this one was never put into
        // messagePool.
        DoveChat.DefaultMessageCallback(lost.localId).onError(RuntimeException("closed"))
        await("failed state") { stored("lost [${me.id}]").takeIf { it.status == -1 } }

        // With the local network flag off, send fails at once and marks the message -1 without
        // waiting for the socket.
        DoveChat.localNetworkState = false
        ChatMessage(DoveChat.generateId(), 0L, "7", me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0, msg = "offline [${me.id}]").send()
        await("failed state") { stored("offline [${me.id}]").takeIf { it.status == -1 } }
        // The flag lives on the singleton, so it is restored for later tests.
        DoveChat.localNetworkState = true
        DoveChat.disconnect(true)
    }

    @Test
    fun framesCarryTheirCommandAndAnswersGoBackByTheirSeqId() {
        // A frame is an eight-character command code followed by the JSON of header and body;
        // MSG_C2C_INITIATE gives 00000002.
        val frame = SocketMessage(42L, SocketCommand.MSG_C2C_INITIATE, """{"receiverId":7}""").toString()
        assertEquals("00000002", frame.take(8))
        // Dropping the prefix leaves plain JSON, whose header repeats seqId 42 and the command as
        // the number 2.
        val json = JSONObject(frame.drop(8))
        assertEquals(listOf(42L, 2L, 7L), listOf(json.getJSONObject("header").getLong("seqId"),
            json.getJSONObject("header").getLong("command"), json.getJSONObject("body").getLong("receiverId")))

        val got = mutableListOf<String>()
        val failures = AtomicInteger()
        // The listener only records calls, so the routing of the frames below can be compared as a
        // list of strings.
        val listener = object : SocketListener {
            override fun onConnected() {}
            override fun onMessageReceived(id: Long, body: String) { got += "answer $id" }
            override fun onCommandReceived(command: String, body: String) { got += "command $command" }
            override fun onFailure(t: Throwable) { failures.incrementAndGet() }
            override fun onClosing(clean: Boolean) {}
            override fun onClosed() {}
        }
        // nothing listens on this port: each attempt fails, and the strategy allows two more
        val port = ServerSocket(0).use { it.localPort }
        val socket = Socket(OkHttpClient(), "http://127.0.0.1:$port/websocket".toHttpUrl())
        socket.setSocketListener(listener)
        // An 80000002 frame is an answer: it reaches onMessageReceived under its body's
        // originalSeqId, 42, since its header is empty.
        socket.onTextMessage("80000002 {\"header\":{},\"body\":{\"originalSeqId\":42,\"msgId\":5,\"status\":1}}")
        // Any other prefix reaches onCommandReceived with the prefix itself as the command.
        socket.onTextMessage("00000003{\"header\":{},\"body\":{}}")
        socket.onTextMessage("80000010{\"header\":{},\"body\":{}}")
        assertEquals(listOf("answer 42", "command 00000003", "command 80000010"), got)

        // This allows two retries after the first failed connect, with a 50 ms base times the
        // attempt number between them.
        socket.setReconnectionStrategy(LazyReconnectionStrategy(2, 50))
        socket.connect()
        Screens.waitUntil("three attempts") { failures.get() == 3 }
        // The extra wait gives a fourth attempt time to show up if the strategy allowed one.
        Thread.sleep(300)
        assertEquals(3, failures.get())
        // Once the retries run out, the socket ends DISCONNECTED.
        assertEquals(Socket.State.DISCONNECTED, socket.getState())

        // a disconnect after a failure, while the next attempt waits, stops it
        socket.setReconnectionStrategy(LazyReconnectionStrategy(2, 400))
        // A new strategy object starts with no attempts counted, so this connect gets its own
        // first attempt, counted from failure 4.
        socket.connect()
        Screens.waitUntil("a waiting attempt") { failures.get() == 5 }
        socket.disconnect()
        Thread.sleep(800)
        // Only the first attempt and one retry ran; the pending retry was stopped by disconnect.
        assertEquals(5, failures.get())
    }
}
