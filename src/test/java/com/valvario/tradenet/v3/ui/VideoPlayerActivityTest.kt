/*
 * A friend connected to the viewer posts a three-picture post and a video post, and the feed is
 * opened as the viewer. The test waits until both rows are found with their item types. Tapping
 * the second picture must open the gallery with three pages, showing index 1. Tapping the video
 * post's media view must open the player on the URL that MediaUrls builds from the friend's id and
 * the file name.
 */
package com.valvario.tradenet.v3.ui

import androidx.viewpager.widget.ViewPager
import app.net.MediaUrls
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.ui.feed.LargeImgPreviewActivity
import com.valvario.tradenet.v3.video.JzPlayerView
import feed.FeedScreen
import feed.FeedScreen.row
import feed.FeedScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Screens
import testsupport.TestBackend

/** A post's picture opens the gallery at that picture; its video opens the player with the video. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    /**
     * Both users are signed up when the test class is instantiated, so each test gets a fresh
     * pair.
     */
    private val me = TestBackend.signUp("Lou")
    private val friend = TestBackend.signUp("Kim")

    @Test
    fun aTappedPictureOpensTheGalleryThereAndAVideoThePlayer() {
        TestBackend.connect(me, friend)
        // Pictures go as one string joined by '|'; the empty video marks a picture post.
        TestBackend.call(friend, "POST", "article/save", "content" to "Stand photos", "video" to "", "pictures" to "p1.png|p2.png|p3.png", "type" to 1)
        TestBackend.call(friend, "POST", "article/save", "content" to "Stand tour", "video" to "tour.mp4", "pictures" to "", "type" to 1)
        val feed = FeedScreen.open(me)
        // row returns -1 while no row matches both the text and the item type.
        Screens.waitUntil("both posts") { feed.row("Stand photos", FeedItemData.PIC3) >= 0 && feed.row("Stand tour", FeedItemData.VIDEO) >= 0 }

        // The second picture view maps to gallery index 1.
        feed.tap(R.id.feed_picture_2, feed.row("Stand photos", FeedItemData.PIC3))
        val pager = Screens.next(LargeImgPreviewActivity::class.java).findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)

        // On a video post the player is opened from the first media view.
        feed.tap(R.id.feed_picture_1, feed.row("Stand tour", FeedItemData.VIDEO))
        val player = Screens.next(VideoPlayerActivity::class.java).findViewById<JzPlayerView>(R.id.jzPlayerView)
        assertEquals(MediaUrls.buildVideoUrl(friend.id.toString(), "tour.mp4"), player.jzDataSource.currentUrl.toString())
    }
}
