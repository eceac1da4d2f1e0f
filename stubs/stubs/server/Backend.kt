/*
 * Stand-in for the app's REST back end and its chat socket, servers that can't be had here. It does the
 * work in memory (Store.kt): accounts by phone and SMS code, by email and device token or by a Google
 * token, cards, exchanges, groups, the feed, uploads served back, dictionaries, and the chat relay
 * (ChatRelay.kt). What can't be done here (sending an SMS or an email, checking a Google token) is the
 * plain stand-in in Gateways.kt.
 *
 * It listens on 127.0.0.1 on a port it picks (or the one given to main). The app reaches it through the
 * JVM system property dovecard.server, set to [Backend.origin]: the REST calls keep their /app/ path
 * under that origin, the chat socket is /websocket. Every REST answer is {"code", "msg", "data"}, code 1
 * being success; a call without a valid `authorization` token gets code 403.
 *
 * Alone: mvn -q compile exec:java (see README), which prints the address.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

class Backend {
    val gson = Gson()
    val gateways = Gateways()
    val store = Store(this)
    val chat = ChatRelay(this)
    /** country_tels (ISO code to "Name (+code)"), countries (ISO code to name) and industries (id to name). */
    val dictionaries: Map<String, Map<String, String>> = loadDictionaries()
    /** The newest app version that get_update_tip reports, and its note; a test may raise it. */
    @Volatile var latestBuild = "3.11.2"
    @Volatile var updateNote = ""
    lateinit var origin: String
        private set

    /*
     * okhttp's MockWebServer carries the HTTP and the websockets. It extends JUnit 4's ExternalResource,
     * and the build keeps JUnit on the test class path only, so the server object itself is made and
     * driven by reflection; its Dispatcher, MockResponse and RecordedRequest are used directly.
     */
    private val web: Any = Class.forName("okhttp3.mockwebserver.MockWebServer").getConstructor().newInstance()
    private val routes = ArrayList<Route>()

    private fun web(method: String, vararg args: Any?): Any? =
        web.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(web, *args)

    fun start(port: Int = 0): Backend {
        Rest(this).register()
        web("setDispatcher", object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = serve(request)
        })
        web("start", InetAddress.getByName("127.0.0.1"), port)
        origin = "http://127.0.0.1:${web("getPort")}"
        return this
    }

    fun shutdown() {
        web("shutdown")
    }

    /** The base URL of the REST calls, as the app builds it. */
    val baseUrl get() = "$origin/app/"

    class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)

    inner class Call(val request: RecordedRequest, val path: Map<String, String>) {
        val token = request.getHeader("authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
        val userOrNull = store.sessions[token]?.let { store.users[it] }
        val user: User get() = userOrNull ?: throw ApiError(403, "Please sign in again")
        val parts = ArrayList<Part>()
        private val params = HashMap<String, MutableList<String>>()

        init {
            request.requestUrl?.let { url -> url.queryParameterNames.forEach { params[it] = url.queryParameterValues(it).filterNotNull().toMutableList() } }
            val type = request.getHeader("Content-Type").orEmpty()
            if (type.startsWith("application/x-www-form-urlencoded")) {
                request.body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                    val (k, v) = (it.split('=', limit = 2) + "").let { p -> p[0] to p[1] }
                    params.getOrPut(decode(k)) { ArrayList() } += decode(v)
                }
            } else if (type.startsWith("multipart/")) {
                val boundary = type.toMediaTypeOrNull()?.parameter("boundary") ?: ""
                MultipartReader(request.body, boundary).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"].orEmpty()
                        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
                        val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                        val bytes = part.body.readByteArray()
                        if (filename == null) params.getOrPut(name) { ArrayList() } += String(bytes, Charsets.UTF_8)
                        else parts += Part(name, filename, part.headers["Content-Type"], bytes)
                    }
                }
            }
        }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

        fun param(name: String) = path[name] ?: params[name]?.firstOrNull()?.trim().orEmpty()
        fun values(name: String) = params[name].orEmpty()
        fun required(name: String) = param(name).ifEmpty { throw ApiError(4001, "$name is required") }
        fun int(name: String, default: Int = 0) = param(name).toIntOrNull() ?: default
        /** A list of ids as the app sends them: "1,2,3" (or "|"-separated). */
        fun ids(name: String) = param(name).split(',', '|').mapNotNull { it.trim().toIntOrNull() }
    }

    private class Route(val method: String, val segments: List<String>, val auth: Boolean, val handler: Call.() -> Any?)

    fun route(method: String, path: String, auth: Boolean = true, handler: Call.() -> Any?) {
        routes += Route(method, path.split('/'), auth, handler)
    }

    private fun serve(request: RecordedRequest): MockResponse {
        web("takeRequest", 1L, TimeUnit.MILLISECONDS) // keeps no log of what it served
        var segments = request.requestUrl?.pathSegments.orEmpty().filter { it.isNotEmpty() }
        if (segments.firstOrNull() == "app") segments = segments.drop(1)
        if (segments == listOf("websocket")) return MockResponse().withWebSocketUpgrade(chat.Connection())
        for (route in routes) {
            if (route.method != request.method || route.segments.size != segments.size) continue
            val path = HashMap<String, String>()
            if (!route.segments.indices.all { i ->
                    val s = route.segments[i]
                    if (s.startsWith("{")) { path[s.trim('{', '}')] = segments[i]; true } else s == segments[i]
                }) continue
            return try {
                val result = synchronized(store) {
                    val call = Call(request, path)
                    if (route.auth) call.user
                    route.handler(call)
                }
                result as? MockResponse ?: answer(1, "success", result)
            } catch (e: ApiError) {
                answer(e.code, e.message, null)
            } catch (e: Exception) {
                e.printStackTrace()
                MockResponse().setResponseCode(500).setBody(e.toString())
            }
        }
        return MockResponse().setResponseCode(404)
    }

    private fun answer(code: Int, msg: String, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to data)))

    fun file(bytes: ByteArray, contentType: String) = MockResponse().setHeader("Content-Type", contentType).setBody(Buffer().write(bytes))

    private fun loadDictionaries(): Map<String, Map<String, String>> {
        val text = javaClass.getResourceAsStream("/stubs/server/dictionaries.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: error("stubs/server/dictionaries.json is not on the class path")
        val all = LinkedHashMap<String, Map<String, String>>()
        JsonParser.parseString(text).asJsonObject.entrySet().forEach { (type, map) ->
            all[type] = map.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to it.value.asString }
        }
        all["countries"] = all["country_tels"].orEmpty().mapValuesTo(LinkedHashMap()) { it.value.substringBefore(" (+") }
        return all
    }
}

fun main(args: Array<String>) {
    val backend = Backend().start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println("DoveCard back-end stand-in listening on ${backend.origin} (run the app with -Ddovecard.server=${backend.origin})")
    Thread.currentThread().join()
}
