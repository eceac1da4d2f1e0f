package app.support

/** Joins a base URL, a path and a value, e.g. ("https://h/app/", "v1/scan/", "ABC") gives "https://h/app/v1/scan/ABC". */
object UrlUtil {
    @JvmStatic
    fun buildUrl(baseUrl: String, path: String, value: String?): String =
        baseUrl.trimEnd('/') + "/" + path.trimStart('/') + (value ?: "")
}
