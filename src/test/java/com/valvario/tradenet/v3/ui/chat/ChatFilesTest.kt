/*
 * Covers files that reach chat from outside the chat screen. Cloud files are uploaded over plain
 * HTTP to the backend, then paged in the cloud-storage screen. A picked file is returned as JSON
 * in the result intent and fed to a chat room, which must store it as a file message. Separately,
 * every share intent shape, whether single or multiple and whether file or content Uri, must
 * resolve only to the share screen and must open it.
 */
package com.valvario.tradenet.v3.ui.chat

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.google.gson.Gson
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser
import java.io.File

/** Files for chat from elsewhere: the cloud store's files and files other apps share. */
@RunWith(RobolectricTestRunner::class)
class ChatFilesTest {

    /** A file in [user]'s cloud store, as a file message sent from another phone leaves it there. */
    private fun putInCloud(user: TestUser, name: String) {
        // A multipart form with one part named file holding "data of" plus the name; the response
        // is closed without its status being read.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, "data of $name".toByteArray().toRequestBody("application/octet-stream".toMediaType())).build()
        OkHttpClient().newCall(Request.Builder().url(TestBackend.start().baseUrl + "cloud_folder/files")
            .header("authorization", user.token).post(body).build()).execute().close()
    }

    @Test
    fun theCloudFilesArePagedAndThePickedOnesComeBack() {
        val me = TestBackend.signUp("Ann")
        putInCloud(me, "plan.pdf")
        putInCloud(me, "notes.txt")
        TestBackend.signIn(me)
        val cloud = Robolectric.buildActivity(CloudStorageActivity::class.java, Intent()).setup().get()
        // Waits for the first page before the list is laid out.
        Screens.waitUntil("the files") { cloud.folderAdapter.data.isNotEmpty() }
        val list = cloud.findViewById<RecyclerView>(R.id.rv_cloud_storage)
        // Laying the list out at full size shows its end, which makes the screen ask for the next
        // page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // the list's end asks for the next page, which holds nothing more
        Screens.waitUntil("the end of the list") { cloud.page == 1 && cloud.folderAdapter.itemCount == cloud.folderAdapter.data.size }
        // Newest upload first: notes.txt was put in after plan.pdf.
        assertEquals(listOf("notes.txt", "plan.pdf"), cloud.folderAdapter.data.map { it.real_name })

        // Row 1 is plan.pdf; its checkbox selects it.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cb_cloud_folder).performClick()
        // The select button counts the selected files.
        assertEquals("Select(1)", cloud.findViewById<TextView>(R.id.bt_cloud_storage_select).text.toString())
        cloud.findViewById<View>(R.id.bt_cloud_storage_select).performClick()
        // 555 is the result code the cloud screen sets when it returns a selection.
        assertEquals(555, shadowOf(cloud).resultCode)
        // The selection comes back as a CloudFolderListBean serialized to JSON, with code "1" and
        // only the picked files.
        val picked = Gson().fromJson(shadowOf(cloud).resultIntent.getStringExtra("key_select_file_url"), CloudFolderListBean::class.java)
        assertEquals("1" to listOf("plan.pdf"), picked.code to picked.data!!.map { it.real_name })

        // a chat room takes them (its request 777) and sends each as a file message
        val room = ChatRoom(TestBackend.signUp("Bob").id.toString(), 1, "Bob", "", System.currentTimeMillis(), 1)
        runBlocking { messageDao.createNewChatRoom(room) }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("data", room)).setup().get()
        // Replays the cloud screen's result into the chat as if it had answered the chat's
        // request.
        shadowOf(chat).callOnActivityResult(777, 555, shadowOf(cloud).resultIntent)
        Screens.waitUntil("the file message") {
            // Type 5 marks a file message here; its URL must be the path the cloud screen
            // returned.
            runBlocking { messageDao.getMessageWithOffset(room.roomId, 0) }.any { it.type == 5 && it.fileName == "plan.pdf" && it.fileUrl == picked.data!![0].path }
        }
    }

    @Test
    fun aFileSharedFromAnotherAppOpensTheShareScreen() {
        val context = RuntimeEnvironment.getApplication()
        // A real file in the cache directory, so the file Uri points at existing data.
        val file = Uri.fromFile(File(context.cacheDir, "shared.txt").apply { writeText("shared") })
        val one = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, file)
        // The same Uri twice checks that a duplicate in a multiple share is handled.
        val many = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(file, file))
        // most apps share a content Uri, not a file
        val content = Uri.parse("content://com.example.files/shared.txt")
        val oneContent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, content)
        val mixed = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(file, content))
        for (intent in listOf(one, many, oneContent, mixed)) {
            // The manifest must route each shape to the share screen and to no other activity.
            assertEquals(listOf(ShareReceiveActivity::class.java.name), context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name })
            val share = Robolectric.buildActivity(ShareReceiveActivity::class.java, intent).setup().get()
            share.findViewById<View>(R.id.bt_share_receive_cancel).performClick()
            // Cancelling leaves no contact selected.
            assertEquals(0, share.adapter.selectedChips.size)
        }
    }
}
