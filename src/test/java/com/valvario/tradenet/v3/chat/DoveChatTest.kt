package com.valvario.tradenet.v3.chat

import android.os.Looper
import com.valvario.tradenet.v3.net.chat.Socket
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.messageDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class DoveChatTest {

    /** Runs the main looper until [get] gives a value; fails after 10 s. */
    private fun <T> await(what: String, get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        error("no $what")
    }

    @Test
    fun aFriendsTextIsStoredInItsRoomAndTheAnswerReachesThemAsSent() {
        val me = TestBackend.signUp("Ann")
        val friend = TestBackend.signUp("Bob")
        TestBackend.connect(me, friend)
        TestBackend.signIn(me)
        // another test's app may have left the socket open as its own user
        DoveChat.disconnect(true)
        await("closed socket") { DoveChat.state.takeIf { it != Socket.State.CONNECTED && it != Socket.State.CONNECTING } }
        DoveChat.connect()
        await("socket") { DoveChat.state.takeIf { it == Socket.State.CONNECTED } }
        val peer = TestBackend.chat(friend)

        peer.sendText(me.id, "hello Ann")
        val received = await("received text") { runBlocking { messageDao.searchMessage("hello Ann") }.firstOrNull() }
        assertEquals(friend.id.toString(), received.targetId)
        await("room with the friend") { runBlocking { messageDao.queryRoomById(friend.id.toString()) } }

        ChatMessage(DoveChat.generateId(), 0L, friend.id.toString(), me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0,
            msg = "hi Bob").send()
        assertTrue(peer.next("00000003").toString().contains("hi Bob"))
        await("sent state") { runBlocking { messageDao.searchMessage("hi Bob") }.firstOrNull()?.takeIf { it.status == 1 } }
        peer.close()
        DoveChat.disconnect(true)
    }

    @Test
    fun idsStayDistinctAndRisingWithinAMillisecondAndAnOfflineSendIsMarkedFailed() {
        val ids = List(500) { DoveChat.generateId() }
        assertEquals(ids.sorted().distinct(), ids)

        val me = TestBackend.signUp("Cy")
        TestBackend.signIn(me)
        DoveChat.localNetworkState = false
        ChatMessage(DoveChat.generateId(), 0L, "7", me.id.toLong(), DoveChat.fixTimestamp, 1, "", 0, msg = "offline note").send()
        await("failed state") { runBlocking { messageDao.searchMessage("offline note") }.firstOrNull()?.takeIf { it.status == -1 } }
        DoveChat.localNetworkState = true
        DoveChat.disconnect(true)
    }
}
