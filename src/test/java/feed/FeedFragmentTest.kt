/*
 * Runs the feed tab against the test backend. Each test seeds posts, connections, comments or
 * likes through TestBackend.call, opens the feed with FeedScreen.open, and drives rows that it
 * finds by their text and item type. It then checks both the adapter and the server's own view.
 * FeedScreen.row gives a negative number when no row matches, so the waits compare it with zero.
 * Menus and questions come from newDialog, which runs an action and returns the dialog that the
 * action opened.
 */
package feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.lsjwzh.widget.text.FastTextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.bean.FeedNotificationBean
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity
import feed.FeedScreen.newDialog
import feed.FeedScreen.row
import feed.FeedScreen.rowAt
import feed.FeedScreen.rowView
import feed.FeedScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser

/** The feed tab lists my and my connections' posts; like, unfollow, follow, connect, comment like and delete, delete, load more and refresh reach the server; read more; notifications. */
@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {
    private val me = TestBackend.signUp("Mia")
    private val friend = TestBackend.signUp("Finn")

    /**
     * Every post made here has empty video and pictures and type 1; the last test creates its type
     * 0 post itself.
     */
    private fun post(user: TestUser, text: String) =
        TestBackend.call(user, "POST", "article/save", "content" to text, "video" to "", "pictures" to "", "type" to 1)

    @Test
    fun connectionsPostIsLikedAndGoesAwayWhenItsAuthorIsUnfollowed() {
        // The users are connected before posting, so the friend's post reaches my feed.
        TestBackend.connect(me, friend)
        post(friend, "Fair on Monday")
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the friend's post") { feed.row("Fair on Monday") >= 0 }
        // The row's data object is kept. The like updates it in place, so the wait reads this
        // object instead of finding the row again.
        val data = feed.adapter.data[feed.row("Fair on Monday")].data!!

        feed.tap(R.id.feed_op_like_btn, feed.row("Fair on Monday"))
        Screens.waitUntil("the like") { data.like_count == 1 && data.is_liked }
        // The count is read from the server as the author sees it, not from the app.
        assertEquals(1, TestBackend.call(friend, "GET", "article/details", "articleId" to data.id).asJsonObject["like_count"].asInt)

        // A post spans several rows of different item types; the more button sits on its HEADER
        // row.
        val more = feed.newDialog { feed.tap(R.id.feed_more, feed.row("Fair on Monday", FeedItemData.HEADER)) }
        // Unfollowing asks first, and the positive button below confirms it.
        val confirm = feed.newDialog { more.findViewById<View>(R.id.feedMoreUnFollowBtn).performClick() }
        confirm.findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        Screens.waitUntil("the feed without the unfollowed author") { feed.row("Fair on Monday") < 0 }
    }

    @Test
    fun myLastCommentUnderAPostIsLikedAndDeletedFromItsRow() {
        TestBackend.connect(me, friend)
        post(friend, "Stand photos")
        // The friend's own first page has this post at index 0, and its id is used for the
        // comment.
        val id = TestBackend.call(friend, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject["id"].asString
        TestBackend.call(me, "POST", "article/comment/add", "articleId" to id, "content" to "Great stand")
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the comment row") { feed.row("Stand photos", FeedItemData.COMMENT) >= 0 }
        // The last_comment object is updated in place by the like, like the post data above.
        val comment = feed.adapter.data[feed.row("Stand photos", FeedItemData.COMMENT)].data!!.last_comment!!

        feed.tap(R.id.feed_comment_like_btn, feed.row("Stand photos", FeedItemData.COMMENT))
        Screens.waitUntil("the comment's like") { comment.is_liked && comment.comment_like_count == 1 }
        assertEquals(1, TestBackend.call(friend, "GET", "article/comment/list", "articleId" to id).asJsonArray[0].asJsonObject["comment_like_count"].asInt)

        val more = feed.newDialog { feed.tap(R.id.feed_comment_more, feed.row("Stand photos", FeedItemData.COMMENT)) }
        more.findViewById<View>(R.id.feedMoreDeleteBtn).performClick()
        Screens.waitUntil("the post without its comment row") { feed.row("Stand photos", FeedItemData.COMMENT) < 0 }
        // The server's comment_count falls back to 0 once the comment is deleted.
        assertEquals(0, TestBackend.call(friend, "GET", "article/details", "articleId" to id).asJsonObject["comment_count"].asInt)
    }

    @Test
    fun theAuthorOfASharedPostIsSentMyCardAndFollowedAgainFromItsMoreMenu() {
        val stranger = TestBackend.signUp("Sven")
        // Returns the id of the stranger's original post, which is used at the end to read its
        // author's follow state.
        val origin = FeedScreen.strangersPostShared(me, friend, stranger, "Hall B map", "Worth a look")
        TestBackend.call(me, "POST", "article/follow/author", "ownerId" to stranger.id)
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the share") { feed.row("Worth a look", FeedItemData.SHARED_CONTENT) >= 0 }
        // A lambda, so the menu is opened anew for each of its two uses.
        val more = { feed.newDialog { feed.tap(R.id.feed_share_more, feed.row("Worth a look", FeedItemData.SHARED_CONTENT)) } }

        more().findViewById<View>(R.id.feedMoreConnectBtn).performClick()
        Screens.waitUntil("the card sent") { ShadowToast.getTextOfLatestToast() == "Invitation sent" }
        // single fails unless the stranger has exactly one entry, and that entry must carry my id.
        assertEquals(me.id, TestBackend.call(stranger, "GET", "post_list").asJsonObject["data"].asJsonArray.single().asJsonObject["id"].asInt)

        val follow = more().findViewById<TextView>(R.id.feedMoreUnFollowBtn)
        assertEquals("Follow", follow.text.toString())
        follow.performClick()
        Screens.waitUntil("the author followed") { !TestBackend.call(me, "GET", "article/details", "articleId" to origin).asJsonObject["card"].asJsonObject["is_unfollow"].asBoolean }
    }

    @Test
    fun ownPostIsDeletedFromTheMoreMenuMorePagesLoadAndAPullRefreshes() {
        (1..11).forEach { post(me, "note $it") }
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the first page") { feed.row("note 11") >= 0 }
        assertEquals(-1, feed.row("note 1"))
        // Laying out the last row reaches the end of the list, and the next wait expects the
        // second page to follow.
        feed.rowView(feed.adapter.data.size - 1)
        Screens.waitUntil("the second page") { feed.row("note 1") >= 0 }

        val more = feed.newDialog { feed.tap(R.id.feed_more, feed.row("note 11", FeedItemData.HEADER)) }
        more.findViewById<View>(R.id.feedMoreDeleteBtn).performClick()
        Screens.waitUntil("the list without the deleted post") { feed.row("note 11") < 0 }
        // The server's first page confirms the delete, beyond the list the app shows.
        val left = TestBackend.call(me, "GET", "article/feed/list", "page" to 1).asJsonArray.map { it.asJsonObject["content"].asString }
        assertFalse(left.contains("note 11"))

        post(me, "note 12")
        // autoRefresh runs the pull handler, which must bring in the post made after the feed
        // opened.
        feed.requireView().findViewById<EasyRefreshLayout>(R.id.feedRefreshLayout).autoRefresh()
        Screens.waitUntil("the refreshed list") { feed.row("note 12") >= 0 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPostIsCutAtTwoLinesWithReadMoreThatOpensItAndAShortOneIsNot() {
        // Thirty repeats make the text far longer than two lines; trim only drops the trailing
        // space.
        val long = "A long report from the fair. ".repeat(30).trim()
        post(me, "Short one")
        post(me, long)
        val feed = FeedScreen.open(me)
        Screens.waitUntil("both posts") { feed.row("Short one") >= 0 && feed.row(long) >= 0 }
        val readMore = { text: String ->
            feed.rowView(feed.row(text, FeedItemData.CONTENT)).apply { viewTreeObserver.dispatchOnPreDraw() }.findViewById<TextView>(R.id.feed_content_read_more) }
        assertEquals(View.GONE, readMore("Short one").visibility)
        val more = readMore(long)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        assertEquals(View.GONE, more.visibility)
        // After the click the text has no line limit, and read more hides itself.
        assertEquals(Int.MAX_VALUE, (more.parent as View).findViewById<FastTextView>(R.id.feed_content_text).maxLines)
    }

    @Test
    fun aLikeAndACommentShowAsNoticesThatListThemAndOpenThePost() {
        TestBackend.connect(me, friend)
        post(me, "Samples are in")
        post(me, "Our stand")
        // The list is newest first, so stand is the id of "Our stand" and id is the id of "Samples
        // are in".
        val (stand, id) = TestBackend.call(me, "GET", "article/feed/list", "page" to 1).asJsonArray.map { it.asJsonObject["id"].asString }
        TestBackend.call(friend, "POST", "article/like", "articleId" to id)
        TestBackend.call(friend, "POST", "article/comment/add", "articleId" to stand, "content" to "Nice stand")
        val feed = FeedScreen.open(me)
        // The notice row is expected at the top of the feed.
        Screens.waitUntil("the notice row") { feed.adapter.data.firstOrNull()?.itemType == FeedItemData.NOTICE }
        // One like and one comment make 2, in the plural wording.
        assertEquals("You have 2 new notifications", feed.rowView(0).findViewById<TextView>(R.id.feed_sys_notice).text.toString())
        feed.tap(R.id.feed_sys_notice, 0)
        val notices = Screens.next(FeedNotificationActivity::class.java)
        Screens.waitUntil("the notifications") { notices.adapter.data.size == 2 }
        // The comment on "Our stand" is listed before the like on "Samples are in".
        assertEquals(listOf(stand, id), notices.adapter.data.map { (it as FeedNotificationBean).article_id.toString() })
        val list = notices.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_feed_notification)
        // createdFromResId tells which drawable resource the icon was loaded from.
        fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.iv_feed_notification_type).drawable).createdFromResId
        val comment = list.rowAt(0).findViewById<TextView>(R.id.tv_feed_notification_comment)
        assertEquals(R.drawable.ic_feed_comment to "Nice stand", icon(list.rowAt(0)) to comment.text.toString())
        // The like row keeps its comment text hidden.
        assertEquals(R.drawable.ic_feed_like to View.GONE, icon(list.rowAt(1)) to list.rowAt(1).findViewById<View>(R.id.tv_feed_notification_comment).visibility)
        list.rowAt(1).performClick()
        // Tapping the like row opens the detail with the post id as the "data" extra.
        assertEquals(id, Screens.expect(FeedDetailActivity::class.java).getStringExtra("data"))
    }

    @Test
    fun aNewUserWithAnEmptyFeedSeesTheNoticeOfALikeOnTheirComment() {
        // The friend is not connected here, so my feed has no posts, and the notice stems only
        // from the like on my comment.
        TestBackend.call(friend, "POST", "article/save", "content" to "Open day", "video" to "", "pictures" to "", "type" to 0)
        val id = TestBackend.call(friend, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject["id"].asString
        val comment = TestBackend.call(me, "POST", "article/comment/add", "articleId" to id, "content" to "I'll come").asJsonObject["comment_id"].asString
        TestBackend.call(friend, "POST", "article/comment/like", "articleId" to id, "commentId" to comment)
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the notice row") { feed.adapter.data.firstOrNull()?.itemType == FeedItemData.NOTICE }
        // A single notice uses the singular wording.
        assertEquals("You have 1 new notification", feed.rowView(0).findViewById<TextView>(R.id.feed_sys_notice).text.toString())
    }
}
