/*
 * Creates Retrofit services for a maps API base URL without HeaderInterceptor, so its requests
 * carry neither the app user agent nor the stored authorization value. Its OkHttp client logs full
 * request and response bodies and allows 10 seconds to connect but only 5 to read or write. Only
 * Gson converts responses, and both client and Retrofit are built on the first createService call.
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

class MapsClient : ApiClients.ApiClient {
    private val baseUrl: HttpUrl = ServerSetting.serverUrl("https://maps.googleapis.com/").toHttpUrl()

    private val httpClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
            writeTimeout(5, TimeUnit.SECONDS)
            // no retry on connection failure
            retryOnConnectionFailure(false)
        }.build()
    }

    private val retrofit: Retrofit by lazy {
        // Initialize Retrofit
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl.toString())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    override fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    override fun getBaseUrl(): HttpUrl {
        return baseUrl
    }
}
