/*
 * Keeps one lazily built instance of each API client and sends every static service or base-URL
 * request to whichever client is assigned to defaultClient. defaultClient must be set before
 * createService, create, getBaseUrl, baseUrl or baseUrlString is called. getUserAgent reads the
 * platform user agent, falls back to the http.agent property or an empty string, and escapes it
 * for use as a header value.
 */
package app.net

import android.annotation.SuppressLint
import android.webkit.WebSettings
import com.valvario.tradenet.v3.App
import okhttp3.HttpUrl

object ApiClients {
    val mainClient by lazy { MainClient() }
    val chinaClient by lazy { ChinaClient() }
    val awsClient by lazy { AwsClient() }
    val mapsClient by lazy { MapsClient() }
    /**
     * Unset until assigned; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var defaultClient: ApiClient

    interface ApiClient {
        fun <T> createService(serviceClass: Class<T>): T
        fun getBaseUrl(): HttpUrl
    }

    @JvmStatic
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
