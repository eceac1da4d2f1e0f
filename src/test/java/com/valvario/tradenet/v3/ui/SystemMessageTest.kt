/*
 * Builds two notices for one user: a card sent by another user, then a plain notice written into
 * the backend store. The app is then launched as a notice tap would launch it. The test checks
 * that the system-message screen lists both notices, newest first, and that the span inside each
 * one opens the right screen. It also checks that listing the notices marks both as read on the
 * server.
 */
package com.valvario.tradenet.v3.ui

import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ClickableColorSpan
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import span.ClickableUrlSpan
import testsupport.Screens
import testsupport.TestBackend

/** System messages from a notice tap: the server's notices, newest first, with their links. */
@RunWith(RobolectricTestRunner::class)
class SystemMessageTest {

    /**
     * Measures and lays the list out at a fixed 1080 by 1920 size so the RecyclerView binds a
     * holder for the position, then returns that row's text; the cast fails if the text carries no
     * spans.
     */
    private fun textOf(list: RecyclerView, position: Int): Spanned {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_msg_text_content_left).text as Spanned
    }

    @Test
    fun aNoticeTapListsTheNoticesWhoseLinksOpenACardOrThePhoneChange() {
        val me = TestBackend.signUp("Ann")
        val cy = TestBackend.signUp("Cy")
        TestBackend.call(cy, "POST", "send_post", "receive_card_ids" to me.id)
        val store = TestBackend.start().store
        // Adds the notice under the store's lock, directly in the store rather than through a
        // request.
        synchronized(store) { store.notice(store.users[me.id]!!, "Please confirm your phone number to keep your account.") }
        TestBackend.signIn(me)
        // The option extra with type_id 1 is what sends the launch to the system-message screen.
        Screens.launch(Intent(Intent.ACTION_MAIN).putExtra("option", "{\"type_id\":1}"))
        val screen = Screens.next(SystemMessageActivity::class.java)
        Screens.waitUntil("both notices") { screen.adapter.data.size == 2 }
        val list = screen.findViewById<RecyclerView>(R.id.systemRecycler)

        // Row 0 is the phone notice, written after the card notice, so it shows that the newest
        // notice comes first.
        val phone = textOf(list, 0)
        // single() also checks that the notice holds exactly one clickable span.
        phone.getSpans(0, phone.length, ClickableColorSpan::class.java).single().onClick(list)
        Screens.expect(EditPhoneActivity::class.java)

        val card = textOf(list, 1)
        assertTrue(card.toString(), card.toString().startsWith("Cy") && card.endsWith("sent you a business card."))
        card.getSpans(0, card.length, ClickableUrlSpan::class.java).single().onClick(list)
        // The card notice's link opens the sender's card, passed as the key_card_id extra.
        assertEquals(cy.id.toString(), Screens.expect(TelvaViaDetailActivity::class.java).getStringExtra("key_card_id"))
        // seen once listed
        val notices = TestBackend.call(me, "GET", "get_notify_list", "page" to 1).asJsonObject["data"].asJsonArray
        assertEquals(listOf(1, 1), notices.map { it.asJsonObject["is_read"].asInt })
    }
}
