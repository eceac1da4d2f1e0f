package app.net

import java.util.concurrent.TimeUnit
import og.b0_2
import og.x_2
import retrofit2.Retrofit

class MapsClient : ApiClients.ApiClient {
    private val baseUrl: x_2 = x_2.a_2().apply {
        d(null, "https://maps.googleapis.com/")
    }.a()

    private val httpClient by lazy {
        b0_2(b0_2.a_2().apply {
            a(bh.a_2().apply { c(bh.a_2.a_3.BODY) })
            b(10, TimeUnit.SECONDS)
            c(5, TimeUnit.SECONDS)
            d(5, TimeUnit.SECONDS)
            // no retry on connection failure
            f = false
        })
    }

    private val retrofit: Retrofit by lazy {
        // Initialize Retrofit
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl.j)
            .addConverterFactory(lh.a_2.c())
            .addCallAdapterFactory(kh.f_2.b())
            .build()
    }

    override fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    override fun getBaseUrl(): x_2 {
        return baseUrl
    }
}
