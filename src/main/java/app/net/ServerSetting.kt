package app.net

import java.net.URI

/**
 * The one server setting: every REST client, the uploads, the chat socket and the address
 * look-up take the URL the code names unless the JVM system property [PROPERTY] names an origin
 * such as `http://127.0.0.1:40123`; then they keep their path and use that origin.
 */
object ServerSetting {
    const val PROPERTY = "dovecard.server"

    /** [url], or the same path and query on the origin [PROPERTY] names. Read when a client is built. */
    @JvmStatic
    fun serverUrl(url: String): String {
        val origin = System.getProperty(PROPERTY)?.trimEnd('/')
        if (origin.isNullOrEmpty()) return url
        val uri = URI(url)
        return origin + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
