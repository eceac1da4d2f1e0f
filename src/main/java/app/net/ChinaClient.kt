package app.net

import java.util.concurrent.TimeUnit
import og.b0_2
import og.x_2
import retrofit2.Retrofit

open class ChinaClient : app.net.ApiClients.ApiClient {
    private val baseUrl: x_2 = x_2.a_2().apply {
        d(null, "http://cn.example:8000/app/")
    }.a()

    private val httpClient: b0_2 by lazy {
        b0_2(b0_2.a_2().apply {
            // Configure timeouts
            b(10_000, TimeUnit.MILLISECONDS)
            c(20_000, TimeUnit.MILLISECONDS)
            d(20_000, TimeUnit.MILLISECONDS)

            // Add interceptors
            a(app.net.HeaderInterceptor())
            a(bh.a_2().apply {
                c(bh.a_2.a_3.BODY)
            })
        })
    }

    /**
     * get retrofit instance
     */
    private val retrofit: Retrofit by lazy {
        // Initialize Retrofit
        Retrofit.Builder().run {
            baseUrl(baseUrl.j)
            addConverterFactory(lh.a_2.c())
            addConverterFactory(mh.k_2())
            addCallAdapterFactory(kh.f_2.b())
            client(httpClient)
            build()
        }
    }

    override fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    override fun getBaseUrl(): x_2 = baseUrl
}
