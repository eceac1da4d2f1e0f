/*
 * Tests chat media end to end: a room is opened with a friend whose connection is held by a
 * ChatPeer, media is picked through the picker activities or recorded through Robolectric's audio
 * shadow, and received() reads what the friend gets while fetch() downloads the file URL for a
 * byte comparison. The last test runs the other way, with the friend uploading and sending an
 * image that the room shows full screen and saves to downloads. connect() runs before each room
 * opens and close() tears everything down after.
 */
package com.valvario.tradenet.v3.ui.newchat

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dovecard.app.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.chatWith
import com.valvario.tradenet.v3.ui.chat.ChatLargeImgActivity
import com.valvario.tradenet.v3.ui.chat.PickLocalFileActivity
import com.valvario.tradenet.v3.ui.chat.PickMediaActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend
import java.io.File

/** Media in the room: picked or recorded, uploaded to the stand-in and sent to the friend; a friend's image full-screen. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {
    private val me = TestBackend.signUp("Ann")
    private val friend = TestBackend.signUp("Bob")
    private val http = OkHttpClient()
    /**
     * Set in connect() before each test and closed in close() after it.
     */
    private lateinit var peer: TestBackend.ChatPeer

    @Before
    fun connect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        peer = chatWith(me, friend)
    }

    @After
    fun close() {
        // The audio source set in the voice test is cleared here after every test.
        ShadowAudioRecord.clearSource()
        peer.close()
        DoveChat.disconnect(true)
    }

    /** The next message the friend gets, which must be of [type]; its content. */
    private fun received(type: Int): JsonObject {
        val body = peer.nextMessage()
        assertEquals(type, body["msgType"].asInt)
        // msgContent is itself a JSON string inside the message, so it is parsed a second time.
        return JsonParser.parseString(body["msgContent"].asString).asJsonObject
    }

    /**
     * Downloads the whole body of url; use closes the response.
     */
    private fun fetch(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** The room's photo button, the gallery in the picker's source list, and [photos] picked there. */
    private fun pickPhotos(room: ChatActivity, vararg photos: File) {
        room.findViewById<View>(R.id.iv_reply_photo).performClick()
        val pickPhoto = Screens.expect(PickMediaActivity::class.java)
        val picker = Robolectric.buildActivity(PickMediaActivity::class.java, pickPhoto).setup().get()
        Screens.waitUntil("the source list") { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().run {
            // The dialog's list is measured and laid out at 800x800 by hand so
            // findViewHolderForAdapterPosition(1) has a bound row; without a layout pass it
            // returns null.
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            layout(0, 0, 800, 800)
            findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        val gallery = Screens.nextIntent()
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(photos.map { LocalMedia().apply { path = it.path } })))
        assertEquals(555, shadowOf(picker).resultCode)
        // The picker's own result, code and intent, is handed on to the room as if the picker had
        // closed.
        shadowOf(room).receiveResult(pickPhoto, 555, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPhotoFromTheGalleryAndADocumentArePickedUploadedAndReachTheFriend() {
        val room = openRoom(friend)
        // the gallery hands back a picture
        val photo = File(room.cacheDir, "photo.png").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        pickPhotos(room, photo)
        assertArrayEquals(photo.readBytes(), fetch(received(2)["fileUrl"].asString))

        room.findViewById<View>(R.id.iv_reply_file).performClick()
        val pickFile = Screens.expect(PickLocalFileActivity::class.java)
        val files = Robolectric.buildActivity(PickLocalFileActivity::class.java, pickFile).setup().get()
        // the system's document picker hands back a file
        val documents = Screens.nextIntent()
        // The file button goes through the system chooser, answered here with a file URI to the
        // cached PDF.
        assertEquals(Intent.ACTION_CHOOSER, documents.action)
        val terms = File(room.cacheDir, "terms.pdf").apply { writeText("terms of ${me.id}") }
        shadowOf(files).receiveResult(documents, Activity.RESULT_OK, Intent().setData(Uri.fromFile(terms)))
        shadowOf(room).receiveResult(pickFile, shadowOf(files).resultCode, shadowOf(files).resultIntent)
        // The document arrives as message type 5 with its file name kept.
        val file = received(5)
        assertEquals("terms.pdf", file["fileName"].asString)
        assertArrayEquals(terms.readBytes(), fetch(file["fileUrl"].asString))
    }

    @Test
    fun severalPhotosPickedAtOnceAreEachStoredUploadedAndReachTheFriend() {
        val room = openRoom(friend)
        // Two photos of 2000 and 4000 bytes, so a swapped upload fails the comparison.
        val photos = (1..2).map { n -> File(room.cacheDir, "photo$n.png").apply { writeBytes(ByteArray(2000 * n) { it.toByte() }) } }
        pickPhotos(room, *photos.toTypedArray())
        // The two messages are matched to files by fileName, so they may arrive in either order.
        val urls = listOf(received(2), received(2)).associate { it["fileName"].asString to it["fileUrl"].asString }
        photos.forEach { assertArrayEquals(it.readBytes(), fetch(urls.getValue(it.name))) }
        Screens.waitUntil("both rows in my room") { room.adapter.data.count { it.type == 2 } == 2 }
    }

    @Test
    fun aPickedVideoAndAHeldVoiceNoteAreUploadedAndReachTheFriend() {
        val room = openRoom(friend)
        room.findViewById<View>(R.id.iv_reply_video).performClick()
        val pickVideo = Screens.expect(PickMediaActivity::class.java)
        assertEquals(1, pickVideo.getIntExtra("mode", 0))
        val clip = File(room.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(5000) { (it % 7).toByte() }) }
        // The video picker's answer is given straight to the room, with the clip path under
        // key_select_file_url and result code 555 as in pickPhotos.
        shadowOf(room).receiveResult(pickVideo, 555, Intent().putExtra("key_select_file_url", clip.path))
        val video = received(4)
        assertEquals(5000L, video["fileSize"].asLong)
        assertArrayEquals(clip.readBytes(), fetch(video["fileUrl"].asString))

        // the microphone's stand-in hands in a tone while the button is held
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Every 16 bytes the sample flips between 40 and -40, by index into the buffer:
                // bytes 0 to 15 are 40, 16 to 31 are -40, and so on; returning sizeInBytes reports
                // a full read.
                for (i in offsetInBytes until offsetInBytes + sizeInBytes) audioData[i] = if (i / 16 % 2 == 0) 40 else -40
                return sizeInBytes
            }
        })
        room.findViewById<View>(R.id.iv_reply_audio).performClick()
        Screens.waitUntil("the talk button") { room.findViewById<View>(R.id.fl_reply_record).visibility == View.VISIBLE }
        val talk = room.findViewById<View>(R.id.bt_reply_record)
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The button is held until the input panel counts more than 1.5 seconds, so audioLength
        // can be checked as at least 1.
        Screens.waitUntil("over a second of talk") { room.inputPanel.elapsedSeconds > 1.5 }
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val voice = received(3)
        assertTrue(voice["audioLength"].asInt >= 1)
        // Only the first four bytes are checked: a RIFF header.
        assertEquals("RIFF", String(fetch(voice["fileUrl"].asString).copyOf(4)))
    }

    @Test
    fun aFriendsImageOpensFullScreenWithItsSizeAndIsSavedToDownloads() {
        // the friend's phone uploads a photo and sends it
        val photo = ByteArray(100_000) { (it % 251).toByte() }
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "view.png", photo.toRequestBody("image/png".toMediaType())).build()
        val url = http.newCall(Request.Builder().url(TestBackend.start().baseUrl + "chat/image").header("authorization", friend.token).post(upload).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asString }
        val content = JsonObject().apply { addProperty("fileUrl", url); addProperty("fileSize", photo.size); addProperty("fileName", "view.png") }
        // The friend's message wraps content as a string in msgContent, the same nesting
        // received() unwraps.
        peer.send("00000002", JsonObject().apply { addProperty("receiverId", me.id); addProperty("msgType", 2); addProperty("msgContent", content.toString()) }.toString())
        val room = openRoom(friend)
        Screens.waitUntil("the image") { room.adapter.data.any { it.type == 2 } }
        rowOf(room, room.adapter.data.indexOfFirst { it.type == 2 }).findViewById<View>(R.id.itemImageView).performClick()
        val large = Screens.next(ChatLargeImgActivity::class.java)
        // 100,000 bytes over 1024 is 97.656..., shown to two places as 97.66kb.
        assertEquals("97.66kb", large.findViewById<TextView>(R.id.tv_chat_large_img_size).text.toString())

        large.findViewById<View>(R.id.iv_chat_large_image_download).performClick()
        Screens.waitUntil("the saved notice") { ShadowToast.getTextOfLatestToast() == large.getString(R.string.chat_image_saved) }
        // the phone's downloads (MediaStore) hold the file under its name
        val downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Looks the saved image up in MediaStore's downloads by its display name; moveToFirst
        // fails the test when no row matches.
        val saved = resolver.query(downloads, arrayOf(MediaStore.Downloads._ID), "${MediaStore.Downloads.DISPLAY_NAME}=?", arrayOf("view.png"), null)!!
            .use { assertTrue(it.moveToFirst()); ContentUris.withAppendedId(downloads, it.getLong(0)) }
        assertArrayEquals(photo, resolver.openInputStream(saved)!!.use { it.readBytes() })
    }
}
