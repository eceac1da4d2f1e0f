/*
 * Drives the post composer under Robolectric: each test opens the feed for a user signed up on
 * TestBackend, reaches the composer from the compose bar, a picker result or a post's more menu,
 * then checks the composer's state and what the backend's feed list returns. The pick helper
 * answers the gallery intent behind the photo or video button, postClip registers clip metadata
 * and one video track with Robolectric's media shadows so there is something to transcode, and
 * FrameGrabber is a retriever shadow one test switches on through @Config.
 */
package com.valvario.tradenet.v3.ui.feed

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.valvario.tradenet.v3.bean.FeedItemData
import feed.FeedFragment
import feed.FeedScreen
import feed.FeedScreen.newDialog
import feed.FeedScreen.row
import feed.FeedScreen.rowAt
import feed.FeedScreen.tap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testsupport.Screens
import testsupport.TestBackend
import java.io.File

/** A post is created from the feed's compose bar with text, picked photos or a transcoded video, and edited from its more menu. */
@RunWith(RobolectricTestRunner::class)
class FeedCreatePostActivityTest {
    /**
     * JUnit 4 builds a new instance for each test, so signUp runs once per test and the single()
     * calls below see only the posts that test makes.
     */
    private val me = TestBackend.signUp("Ivy")

    /**
     * First page of the feed list as this user, each entry unwrapped to a JsonObject; single() on
     * it throws unless exactly one post is listed.
     */
    private fun myPosts() = TestBackend.call(me, "GET", "article/feed/list", "page" to 1).asJsonArray.map { it.asJsonObject }

    /**
     * Writes a 4x4 PNG into the cache directory and pads it with extraBytes zero bytes, so name,
     * size and content can be set apart; the LocalMedia carries only the path. Example:
     * media("big.png", 7 shl 20) is the PNG plus 7,340,032 zero bytes, over the 6 MB in the photo
     * test's name.
     */
    private fun media(name: String, extraBytes: Int = 0): LocalMedia {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            it.write(ByteArray(extraBytes))
        }
        return LocalMedia().apply { path = file.path }
    }

    /** Taps the compose bar's [button], picks "choose from album" and hands the gallery's pick back to the main screen. */
    private fun pick(feed: FeedFragment, button: Int, picked: List<LocalMedia>): FeedCreatePostActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the picker takes a second open within 800 ms for a double tap and ignores it; a user's picks are further apart
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // The wait below needs a MaterialDialog other than this one, so a dialog left from an
        // earlier pick is not taken for the new source list.
        val before = ShadowDialog.getLatestDialog()
        feed.requireView().findViewById<View>(button).performClick()
        Screens.waitUntil("the source list") { ShadowDialog.getLatestDialog().let { it is MaterialDialog && it !== before } }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().rowAt(1).performClick()
        val gallery = Screens.nextIntent()
        shadowOf(feed.requireActivity()).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        return Screens.next(FeedCreatePostActivity::class.java)
    }

    @Test
    fun textPostFromTheComposeBarIsSavedForMyConnections() {
        val feed = FeedScreen.open(me)
        feed.requireView().findViewById<TextView>(R.id.feedComposeText).performClick()
        val create = Screens.next(FeedCreatePostActivity::class.java)
        create.findViewById<EditText>(R.id.et_create_post).setText("  Hello team  ")
        create.findViewById<TextView>(R.id.bt_create_post_post).performClick()
        Screens.waitUntil("the post to be saved") { create.isFinishing }
        assertEquals("Hello team", myPosts().single()["content"].asString)
        assertEquals(1, myPosts().single()["type"].asInt)
    }

    @Test
    fun pickedPhotosUnder6MbOfAnImageTypeAreUploadedAndPosted() {
        val feed = FeedScreen.open(me)
        // a.png is a plain PNG, big.png is padded past 7 MiB and c.bmp holds PNG bytes under a
        // .bmp name; one of the three is expected to upload.
        val create = pick(feed, R.id.feedImageBtn, arrayListOf(media("a.png"), media("big.png", 7 shl 20), media("c.bmp")))
        Screens.waitUntil("the upload") { create.pictureKeys.size == 1 }
        assertEquals("2 picture(s) failed to upload.", ShadowToast.getTextOfLatestToast())
        assertEquals("(1/9)", create.findViewById<TextView>(R.id.tv_create_post_camera_number).text.toString())
        create.findViewById<TextView>(R.id.bt_create_post_post).performClick()
        Screens.waitUntil("the post to be saved") { create.isFinishing }
        assertEquals(create.pictureKeys.single(), myPosts().single()["pictures"].asString)
    }

    @Test
    fun aPickedVideoOfAnotherTypeIsRefusedAndOneThisPhoneCannotTranscodeIsReportedAsAFailedUpload() {
        val feed = FeedScreen.open(me)
        pick(feed, R.id.feedVideoBtn, arrayListOf(media("clip.avi")))
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Only MP4 and MOV videos can be posted." }
        // Unlike the clips in postClip, clip.mp4 has no metadata or track registered with the
        // media shadows, so it gets past the refusal shown for clip.avi and fails later.
        val create = pick(feed, R.id.feedVideoBtn, arrayListOf(media("clip.mp4")))
        Screens.waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "Upload failed, please try again." }
        assertEquals("", create.videoUrl)
    }

    @Test
    @Config(shadows = [FrameGrabber::class])
    fun aPickedMp4IsTranscodedUploadedAndPostedAsTheVideo() = postClip("trip.mp4", METADATA_KEY_BITRATE to "800000")

    /** Its name has two dots and a capital extension, it has no bitrate, and no frame can be read for a thumbnail. */
    @Test
    fun aPickedMovWithoutBitrateOrReadableFrameIsStillPostedAsTheVideo() = postClip("trip.v2.MOV")

    /**
     * Registers metadata and one AVC track for the clip's path, then picks, waits for the upload
     * and checks it; extra adds keys to the base metadata, which is how one caller adds a bitrate
     * and the other leaves it out.
     */
    private fun postClip(name: String, vararg extra: Pair<Int, String>) {
        val clip = media(name)
        // the phone's media framework reads the clip as one second of 320x240 H.264 at 20 fps, the rate the app transcodes to (no frame dropped)
        (listOf(METADATA_KEY_VIDEO_WIDTH to "320", METADATA_KEY_VIDEO_HEIGHT to "240", METADATA_KEY_VIDEO_ROTATION to "0",
            METADATA_KEY_DURATION to "1000") + extra).forEach { ShadowMediaMetadataRetriever.addMetadata(clip.path, it.first, it.second) }
        val track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240).apply { setInteger(MediaFormat.KEY_FRAME_RATE, 20) }
        // 4096 bytes counting 0 to 255 and wrapping, since 256.toByte() is 0, so a lost or
        // reordered byte in what is uploaded fails the comparison below.
        val frames = ByteArray(4096) { it.toByte() }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), track, frames)
        val feed = FeedScreen.open(me)
        val create = pick(feed, R.id.feedVideoBtn, arrayListOf(clip))
        Screens.waitUntil("the transcoded video uploaded") { create.videoUrl.isNotEmpty() }
        assertArrayEquals(frames, TestBackend.start().store.uploads[create.videoUrl]!!.bytes)
        create.findViewById<TextView>(R.id.bt_create_post_post).performClick()
        Screens.waitUntil("the post to be saved") { create.isFinishing }
        assertEquals(create.videoUrl, myPosts().single()["video"].asString)
    }

    @Test
    fun ownPostIsEditedFromTheMoreMenu() {
        // "gone" is saved first and deleted while its menu is open, which leaves "draft" as the
        // only post when single() reads the edited content at the end.
        TestBackend.call(me, "POST", "article/save", "content" to "gone", "video" to "", "pictures" to "", "type" to 1)
        TestBackend.call(me, "POST", "article/save", "content" to "draft", "video" to "", "pictures" to "", "type" to 1)
        val feed = FeedScreen.open(me)
        Screens.waitUntil("the post") { feed.row("draft") >= 0 }
        // a post deleted meanwhile shows the error view, without the update button
        val menu = feed.newDialog { feed.tap(R.id.feed_more, feed.row("gone", FeedItemData.HEADER)) }
        // The delete goes between opening the menu and tapping Edit: the post has to be in the
        // feed for row("gone") to find it, yet gone from the backend when the composer loads it.
        TestBackend.call(me, "POST", "article/delete", "article_id" to myPosts().single { it["content"].asString == "gone" }["id"].asString)
        menu.findViewById<View>(R.id.feedMoreEditBtn).performClick()
        val error = Screens.next(FeedCreatePostActivity::class.java)
        Screens.waitUntil("the error view") { error.findViewById<View>(R.id.rl_feed_create_post_bottom).visibility == View.GONE }

        val more = feed.newDialog { feed.tap(R.id.feed_more, feed.row("draft", FeedItemData.HEADER)) }
        more.findViewById<View>(R.id.feedMoreEditBtn).performClick()
        val edit = Screens.next(FeedCreatePostActivity::class.java)
        Screens.waitUntil("the post's text") { edit.findViewById<EditText>(R.id.et_create_post).text.toString() == "draft" }
        edit.findViewById<EditText>(R.id.et_create_post).setText("final")
        edit.findViewById<TextView>(R.id.bt_create_post_post).performClick()
        Screens.waitUntil("the update") { edit.isFinishing }
        assertEquals("final", myPosts().single()["content"].asString)
    }
}

/** The phone's frame grabber: Robolectric's knows only frames a test gives it, a phone's draws one from any video file; this one gives a plain frame for a file that isn't empty (the transcoded video, named by the time). */
@Implements(MediaMetadataRetriever::class)
class FrameGrabber : ShadowMediaMetadataRetriever() {
    /**
     * Set only by the String overload of setDataSource; the other overloads are not overridden and
     * leave it null, so they never get the fallback frame.
     */
    private var file: File? = null

    @Implementation
    override fun setDataSource(path: String) = super.setDataSource(path).also { file = File(path) }

    @Implementation
    override fun getFrameAtTime(): Bitmap? =
        super.getFrameAtTime() ?: file?.takeIf { it.length() > 0 }?.let { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) }
}
