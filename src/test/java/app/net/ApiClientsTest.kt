/*
 * Robolectric tests of the network layer against a MockWebServer. Before each test,
 * ServerSetting.PROPERTY points the app at the mock server and a token is stored under
 * key_authorization. After each test, the property's earlier value is restored. One test calls
 * DictionaryApi through ApiClients and checks the path, token and User-Agent. The other sends a
 * file and a content uri as multipart through FileUploader.
 */
package app.net

import android.net.Uri
import app.core.PrefsStore
import com.valvario.tradenet.v3.App
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vc.DictionaryApi
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApiClientsTest {
    private val server = MockWebServer()
    /**
     * The property's value before the test, or null if it was unset, so stop can put it back.
     */
    private var setting: String? = null

    @Before
    fun start() {
        server.start()
        setting = System.getProperty(ServerSetting.PROPERTY)
        // the setting swaps the origin of the URL the code names and keeps its path
        System.setProperty(ServerSetting.PROPERTY, server.url("/").toString())
        // Every request in these tests is expected to carry this token in its authorization
        // header.
        PrefsStore.putString2("key_authorization", "token-7")
    }

    @After
    fun stop() {
        // Clearing an unset property, rather than setting it to null, keeps other tests from
        // seeing a changed environment.
        if (setting == null) System.clearProperty(ServerSetting.PROPERTY) else System.setProperty(ServerSetting.PROPERTY, setting!!)
        server.shutdown()
    }

    @Test
    fun retrofitCallGoesToTheSettingsOriginWithTheAppsHeaders() {
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"","data":{"de":"Germany"}}"""))
        // The client is created after the property is set, so the request goes to the mock server.
        ApiClients.defaultClient = MainClient()

        val response = ApiClients.createService(DictionaryApi::class.java).getDictionary("country").blockingFirst()

        assertTrue(response.isOk)
        // The JSON object in data arrives as a map of its keys to values.
        assertEquals(mapOf("de" to "Germany"), response.data)
        val request = server.takeRequest()
        // getDictionary("country") becomes the path /app/dic/country on the mock's origin.
        assertEquals("/app/dic/country", request.path)
        assertEquals("token-7", request.getHeader("authorization"))
        // Only the presence of a User-Agent is checked, not its value.
        assertTrue(request.getHeader("User-Agent")!!.isNotEmpty())
    }

    @Test
    fun fileUploaderSendsAFileOrAContentUriAndTheFieldsAsMultipart() {
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"","data":"a.png"}"""))
        val file = File.createTempFile("card", ".png").apply { writeText("picture bytes") }

        // The upload goes to the given URL with "type" as an extra form field.
        val response = FileUploader(server.url("/app/upload/image")).addFields("type" to "card_logo")
            .uploadFile(file).blockingFirst()

        // use closes the response after its status is read.
        assertEquals(200, response.use { it.code })
        val request = server.takeRequest()
        val body = request.body.readUtf8()
        assertEquals("/app/upload/image", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        // The body holds the file's name in the part header and the file's text as its content.
        assertTrue(body.contains("filename=\"${file.name}\"") && body.contains("picture bytes"))
        assertTrue(body.contains("name=\"type\"") && body.contains("card_logo"))
        assertEquals("token-7", request.getHeader("authorization"))

        // a content Uri (chat's pictures, files, voice) is read through the content resolver
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"","data":"b.png"}"""))
        val uri = Uri.parse("content://com.dovecard.app.test/pictures/7")
        // The shadow content resolver answers this uri with the given bytes, standing in for a
        // gallery item.
        shadowOf(App.context.contentResolver).registerInputStream(uri, "gallery bytes".byteInputStream())
        // A content uri has no file name of its own here, so the name sent is the one passed in.
        FileUploader(server.url("/app/chat/image")).uploadUri(uri, "photo.png").blockingFirst().close()
        val sent = server.takeRequest().body.readUtf8()
        assertTrue(sent.contains("filename=\"photo.png\"") && sent.contains("gallery bytes"))
    }
}
