/*
 * Adds the escaped user agent to every outgoing request, recomputing it each time. When a
 * non-empty authorization value is stored, it also adds that value as an authorization header, and
 * either header replaces any value the request already had.
 */
package app.net

import app.core.PrefsStore
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val authorization = PrefsStore.getString("key_authorization", "")
        val headers = request.newBuilder()

        // replace the header after validating its name and value
        val userAgent = ApiClients.getUserAgent()
        headers.header("User-Agent", userAgent)
        if (!authorization.isNullOrEmpty()) {
            headers.header("authorization", authorization)
        }

        return chain.proceed(headers.build())
    }
}
