package app.net

import app.core.PrefsStore
import java.util.Collections
import og.d0_2
import og.i0_2
import og.w_2
import og.y_2
import tg.g_2

class HeaderInterceptor : y_2 {
    override fun a(chain: y_2.a_2): i0_2 {
        chain as g_2
        val request = chain.f
        val authorization = PrefsStore.getString("key_authorization", "")
        val url = request.b
        val method = request.c
        val body = request.e_4
        val tags: MutableMap<Class<*>, Any> =
            if (request.f.isEmpty()) LinkedHashMap() else request.f.toMutableMap()
        val headers = request.d.e()

        // replace the header after validating its name and value
        val userAgent = ApiClients.getUserAgent()
        w_2.p.a("User-Agent")
        w_2.p.b(userAgent, "User-Agent")
        headers.d("User-Agent")
        headers.b("User-Agent", userAgent)
        if (!authorization.isNullOrEmpty()) {
            w_2.p.a("authorization")
            w_2.p.b(authorization, "authorization")
            headers.d("authorization")
            headers.b("authorization", authorization)
        }

        if (url == null) {
            throw IllegalStateException("url == null")
        }
        val immutableTags: Map<Class<*>, Any> =
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        val newRequest = d0_2(url, method, headers.c(), body, immutableTags)
        return chain.c(newRequest)
    }
}
