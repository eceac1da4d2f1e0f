package app.net

import android.annotation.SuppressLint
import android.webkit.WebSettings
import com.valvario.tradenet.v3.App
import java.net.URI
import okhttp3.HttpUrl

object ApiClients {
    val mainClient by lazy { MainClient() }
    val chinaClient by lazy { ChinaClient() }
    val awsClient by lazy { AwsClient() }
    val mapsClient by lazy { MapsClient() }
    lateinit var defaultClient: ApiClient

    interface ApiClient {
        fun <T> createService(serviceClass: Class<T>): T
        fun getBaseUrl(): HttpUrl
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return defaultClient.createService(serviceClass)
    }

    fun getBaseUrl(): String {
        return defaultClient.getBaseUrl().toString()
    }

    // the names other files call these by
    fun <T> create(serviceClass: Class<T>): T = createService(serviceClass)
    fun baseUrl(): String = getBaseUrl()
    @get:JvmName("baseUrlString")
    val baseUrl: String get() = getBaseUrl()

    /** JVM system property naming one origin (e.g. `http://127.0.0.1:40123`) for every server the app reaches. */
    const val SERVER_PROPERTY = "dovecard.server"

    /**
     * [url] as the code names it, or, when [SERVER_PROPERTY] is set, the same path and query on
     * that origin. Read when a client is built.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        val origin = System.getProperty(SERVER_PROPERTY)?.trimEnd('/')
        if (origin.isNullOrEmpty()) return url
        val uri = URI(url)
        return origin + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getUserAgent(): String {
        val userAgent = try {
            WebSettings.getDefaultUserAgent(App.context)
        } catch (e: Exception) {
            System.getProperty("http.agent") ?: ""
        }

        // escape everything outside printable ASCII
        return buildString {
            for (i in userAgent.indices) {
                val c = userAgent[i]
                if (c.code > 31 && c.code < 127) {
                    append(c)
                } else {
                    append(String.format("\\u%04x", c.code))
                }
            }
        }
    }
}
