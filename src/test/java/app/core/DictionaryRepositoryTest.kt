package app.core

import app.net.ApiClients
import app.net.MainClient
import app.net.ServerSetting
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryRepositoryTest {

    @Test
    fun fetchesOnceThenServesTheStoredCopyWhileFresh() {
        val server = MockWebServer().apply { start() }
        val setting = System.getProperty(ServerSetting.PROPERTY)
        System.setProperty(ServerSetting.PROPERTY, server.url("/").toString())
        ApiClients.defaultClient = MainClient()
        // a type of this test's own: the app's database and the fresh-until times outlive a test in this JVM
        val type = "test_countries"
        try {
            server.enqueue(MockResponse().setBody("""{"code":1,"msg":"","data":{"1":"Germany"}}"""))
            assertEquals(listOf("1" to "Germany"), DictionaryRepository.observeDictionary(type).blockingGet())
            // within the five days the stored copy answers, without a request
            assertEquals(listOf("1" to "Germany"), DictionaryRepository.observeDictionary(type).blockingGet())
            assertEquals(1, server.requestCount)
        } finally {
            if (setting == null) System.clearProperty(ServerSetting.PROPERTY) else System.setProperty(ServerSetting.PROPERTY, setting)
            server.shutdown()
        }
    }
}
