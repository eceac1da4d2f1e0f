/*
 * Shares a connection's post through FeedShareActivity and then edits that share: the friend's
 * post is made on TestBackend, the feed's share button opens the share screen, the audience dialog
 * and text set the share, and the saved share is read back from my feed list and, after the more
 * menu reopens the same screen for editing, from article/details.
 */
package com.valvario.tradenet.v3.ui.feed

import android.widget.EditText
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedItemData
import feed.FeedScreen
import feed.FeedScreen.newDialog
import feed.FeedScreen.row
import feed.FeedScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Screens
import testsupport.TestBackend

/** A connection's post is shared from the feed, publicly and with a comment; the share is edited from my feed. */
@RunWith(RobolectricTestRunner::class)
class FeedShareActivityTest {
    private val me = TestBackend.signUp("Rey")
    private val friend = TestBackend.signUp("Sam")

    @Test
    fun aPostSharedFromTheFeedIsPublicWithMyCommentAndItsTextIsEdited() {
        TestBackend.connect(me, friend)
        TestBackend.call(friend, "POST", "article/save", "content" to "New catalogue", "video" to "", "pictures" to "", "type" to 1)
        val id = TestBackend.call(friend, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject["id"].asString
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the friend's post") { feed.row("New catalogue") >= 0 }
        feed.tap(R.id.feed_op_share_btn, feed.row("New catalogue"))
        val share = Screens.next(FeedShareActivity::class.java)
        // The audience dialog and share button are used only after feedData is set.
        Screens.waitUntil("the shared post") { share.feedData != null }

        val audience = share.supportFragmentManager.newDialog { share.findViewById<TextView>(R.id.tv_share_select_connections).performClick() }
        audience.findViewById<TextView>(R.id.bt_select_public).performClick()
        // Choosing public sets shareType to 0, and the saved share below carries type 0 too.
        assertEquals(0, share.shareType)
        share.findViewById<EditText>(R.id.et_share_create).setText(" Worth a look ")
        share.findViewById<TextView>(R.id.bt_feed_share).performClick()
        Screens.waitUntil("the share to be sent") { share.isFinishing }
        val mine = TestBackend.call(me, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject
        // share_aid points my share at the friend's post, and the comment is stored without the
        // spaces typed around it.
        assertEquals(id, mine["share_aid"].asString)
        assertEquals("Worth a look", mine["content"].asString)
        assertEquals(0, mine["type"].asInt)

        // the feed reloads with my share, which is edited from its more menu
        Screens.waitUntil("my share in the feed") { feed.row("Worth a look") >= 0 }
        // The more button is tapped in the HEADER row of my share.
        val more = feed.newDialog { feed.tap(R.id.feed_more, feed.row("Worth a look", FeedItemData.HEADER)) }
        more.findViewById<TextView>(R.id.feedMoreEditBtn).performClick()
        val edit = Screens.next(FeedShareActivity::class.java)
        Screens.waitUntil("the share's text") { edit.findViewById<EditText>(R.id.et_share_create).text.toString() == "Worth a look" }
        edit.findViewById<EditText>(R.id.et_share_create).setText("A must see")
        edit.findViewById<TextView>(R.id.bt_feed_share).performClick()
        Screens.waitUntil("the update") { edit.isFinishing }
        // The edit is read back by my share's id, so it changed that share rather than making
        // another.
        assertEquals("A must see", TestBackend.call(me, "GET", "article/details", "articleId" to mine["id"].asString).asJsonObject["content"].asString)
    }
}
