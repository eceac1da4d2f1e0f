/*
 * Builds Retrofit services for one base URL, taken from ServerSetting.serverUrl with a default
 * supplied here. The OkHttp client and the Retrofit instance are both lazy, so neither exists
 * until the first createService call. After that, every service shares them. Requests pass through
 * HeaderInterceptor first and then a BASIC logging interceptor. Responses can be parsed as Gson
 * JSON or as scalars, and calls can be returned as RxJava 2 types.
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

open class AwsClient : ApiClients.ApiClient {
    /**
     * Parsed eagerly at construction; toHttpUrl throws IllegalArgumentException if the configured
     * URL is malformed.
     */
    private val baseUrl: HttpUrl = ServerSetting.serverUrl("https://api-aws.example/app/").toHttpUrl()

    private val httpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()

        // Set timeout values
        with(builder) {
            val timeoutValue = 10_000L  // 10 seconds in milliseconds
            connectTimeout(timeoutValue, TimeUnit.MILLISECONDS)
            // Read and write get twice the connect value: 10,000 ms to connect, 20,000 ms to read
            // and write.
            readTimeout(timeoutValue * 2, TimeUnit.MILLISECONDS)
            writeTimeout(timeoutValue * 2, TimeUnit.MILLISECONDS)
        }

        // Add headers and logging in one operation
        builder.addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            })

        // Return the client with the configuration
        builder.build()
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
