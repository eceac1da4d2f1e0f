package app.net

import java.util.concurrent.TimeUnit
import og.b0_2
import og.x_2
import retrofit2.Retrofit

open class AwsClient : ApiClients.ApiClient {
    private val baseUrl: x_2 = x_2.a_2().apply {
        d(null, "http://api-aws.example/app/")
    }.a()

    private val httpClient: b0_2 by lazy {
        val builder = b0_2.a_2()

        // Set timeout values
        with(builder) {
            val timeoutValue = 10_000L  // 10 seconds in milliseconds
            b(timeoutValue, TimeUnit.MILLISECONDS)
            c(timeoutValue * 2, TimeUnit.MILLISECONDS)
            d(timeoutValue * 2, TimeUnit.MILLISECONDS)
        }

        // Add headers and logging in one operation
        builder.a(HeaderInterceptor())
            .a(bh.a_2().apply {
                c(bh.a_2.a_3.BODY)
            })

        // Return the client with the configuration
        b0_2(builder)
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
