/*
 * Covers the post detail screen: users, connections, posts and comments are set up directly
 * through TestBackend, the feed opens as one user, and FeedDetailActivity is entered from a feed
 * row and driven by taps. Outcomes are checked on the screen or adapter and, where the test can,
 * again by reading the post back from the backend, so a change that only updates the display still
 * fails.
 */
package com.valvario.tradenet.v3.ui.feed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedComment
import feed.FeedScreen
import feed.FeedScreen.newDialog
import feed.FeedScreen.row
import feed.FeedScreen.rowAt
import feed.FeedScreen.tap
import com.valvario.tradenet.v3.bean.FeedItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend

/** A post's detail, opened from the feed's comment button, shows its comments; a comment is added and edited, the post liked; a shared post's detail sends its author my card and unfollows after asking. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailActivityTest {
    private val me = TestBackend.signUp("Ted")
    private val friend = TestBackend.signUp("Uma")

    @Test
    fun commentIsAddedAndEditedAndThePostLiked() {
        TestBackend.connect(me, friend)
        TestBackend.call(friend, "POST", "article/save", "content" to "Booth 12", "video" to "", "pictures" to "", "type" to 1)
        val id = TestBackend.call(friend, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject["id"].asString
        // The friend's comment exists before the feed opens, so the detail begins with one
        // comment.
        TestBackend.call(friend, "POST", "article/comment/add", "articleId" to id, "content" to "See you there")
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the friend's post") { feed.row("Booth 12") >= 0 }
        feed.tap(R.id.feed_op_comment_btn, feed.row("Booth 12"))
        val detail = Screens.next(FeedDetailActivity::class.java)
        // Both must hold before typing: a non-empty name for the loaded post and one row for the
        // friend's comment.
        Screens.waitUntil("the comments") { detail.findViewById<TextView>(R.id.feed_name).text.isNotEmpty() && detail.commentAdapter.data.size == 1 }

        detail.findViewById<EditText>(R.id.feed_detail_comment_text).setText("Count me in")
        detail.findViewById<TextView>(R.id.feed_detail_confirm_btn).performClick()
        Screens.waitUntil("the new comment") { detail.commentAdapter.data.size == 2 }
        // The friend's comment plus mine gives 2.
        assertEquals("2", detail.findViewById<TextView>(R.id.feed_op_comment_btn).text.toString())

        val mine = detail.commentAdapter.data.map { it as FeedComment }.indexOfFirst { it.content == "Count me in" }
        val row = detail.findViewById<RecyclerView>(R.id.feed_comment_list).rowAt(mine)
        val more = detail.supportFragmentManager.newDialog { row.findViewById<View>(R.id.feed_comment_more).performClick() }
        more.findViewById<View>(R.id.feedMoreEditBtn).performClick()
        // Edit puts the comment's own text back into the input; confirming then changes that
        // comment rather than adding one, which the backend's comment_count of 2 at the end bears
        // out.
        assertEquals("Count me in", detail.findViewById<EditText>(R.id.feed_detail_comment_text).text.toString())
        detail.findViewById<EditText>(R.id.feed_detail_comment_text).setText("Count me in twice")
        detail.findViewById<TextView>(R.id.feed_detail_confirm_btn).performClick()
        Screens.waitUntil("the edited comment") { detail.commentAdapter.data.any { (it as FeedComment).content == "Count me in twice" } }

        detail.findViewById<TextView>(R.id.feed_op_like_btn).performClick()
        Screens.waitUntil("the like") { detail.findViewById<TextView>(R.id.feed_op_like_btn).text.toString() == "1" }
        val post = TestBackend.call(friend, "GET", "article/details", "articleId" to id).asJsonObject
        assertEquals(1, post["like_count"].asInt)
        assertEquals(2, post["comment_count"].asInt)
    }

    @Test
    fun aSharedPostsDetailSendsItsAuthorMyCardAndUnfollowsOnlyOnceConfirmed() {
        val stranger = TestBackend.signUp("Vera")
        // origin is the id of the post the detail shows; it is used below to read the unfollow
        // flag.
        val origin = FeedScreen.strangersPostShared(me, friend, stranger, "Hall C", "Next door")
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the share") { feed.row("Next door", FeedItemData.SHARED_CONTENT) >= 0 }
        feed.tap(R.id.feed_share_content_text, feed.row("Next door", FeedItemData.SHARED_CONTENT))
        val detail = Screens.next(FeedDetailActivity::class.java)
        Screens.waitUntil("the post") { detail.findViewById<TextView>(R.id.feed_name).text.startsWith("Vera") }
        // Both are lambdas so each call opens a fresh menu or fetches the post again; the flag
        // comes from the card in my view of the original post.
        val more = { detail.supportFragmentManager.newDialog { detail.findViewById<View>(R.id.feed_more).performClick() } }
        val unfollowed = { TestBackend.call(me, "GET", "article/details", "articleId" to origin).asJsonObject["card"].asJsonObject["is_unfollow"].asBoolean }

        more().findViewById<View>(R.id.feedMoreConnectBtn).performClick()
        Screens.waitUntil("the card sent") { ShadowToast.getTextOfLatestToast() == "Invitation sent" }
        // The stranger's post_list holds exactly one entry, and it is my id.
        assertEquals(me.id, TestBackend.call(stranger, "GET", "post_list").asJsonObject["data"].asJsonArray.single().asJsonObject["id"].asInt)

        val menu = more()
        val confirm = detail.supportFragmentManager.newDialog { menu.findViewById<View>(R.id.feedMoreUnFollowBtn).performClick() }
        // Tapping unfollow only opens the confirmation dialog; the flag stays false until its
        // positive button is tapped.
        assertFalse(unfollowed())
        confirm.findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        Screens.waitUntil("the author unfollowed") { unfollowed() }
    }
}
