/*
 * Creates Retrofit services for a base URL chosen through ServerSetting.serverUrl, defaulting to a
 * host on port 8000. One shared OkHttp client allows 10 seconds to connect and 20 to read or
 * write. It adds headers through HeaderInterceptor before BASIC logging sees the request. The
 * class is open, and both the client and Retrofit are built only on the first createService call.
 */
package app.net

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

open class ChinaClient : app.net.ApiClients.ApiClient {
    /**
     * Evaluated when the object is constructed, so an unparsable configured URL makes construction
     * itself throw.
     */
    private val baseUrl: HttpUrl = ServerSetting.serverUrl("https://cn.example:8000/app/").toHttpUrl()

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            // Configure timeouts
            connectTimeout(10_000, TimeUnit.MILLISECONDS)
            readTimeout(20_000, TimeUnit.MILLISECONDS)
            writeTimeout(20_000, TimeUnit.MILLISECONDS)

            // Add interceptors
            addInterceptor(app.net.HeaderInterceptor())
            addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            })
        }.build()
    }

    /**
     * get retrofit instance
     */
    private val retrofit: Retrofit by lazy {
        // Initialize Retrofit
        Retrofit.Builder().run {
            baseUrl(baseUrl.toString())
            addConverterFactory(GsonConverterFactory.create())
            addConverterFactory(ScalarsConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(httpClient)
            build()
        }
    }

    override fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    override fun getBaseUrl(): HttpUrl = baseUrl
}
