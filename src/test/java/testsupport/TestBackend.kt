package testsupport

import app.core.UserSession
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvario.tradenet.v3.bean.MyCard
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.encodeUtf8
import stubs.server.Backend
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The back-end stand-in for tests: [start] runs it in-process once per class loader (so once per test
 * JVM, or per Robolectric sandbox) and points the app at it through `dovecard.server`; call it before the
 * app builds its clients. Its state lives as long as the server, so each test makes users of its own.
 */
object TestBackend {
    private val server: Backend by lazy { Backend().start() }
    private val http = OkHttpClient()
    private val phones = AtomicLong(System.nanoTime() % 1_000_000 * 1000)

    /** The running stand-in; (re)points `dovecard.server` at it, since another test may have changed it. */
    fun start(): Backend = server.also { System.setProperty("dovecard.server", it.origin) }

    /** The SMS code the stand-in last "sent" to this phone number (no SMS can be sent). */
    fun smsCode(region: String, phone: String): String? = start().gateways.smsCode(region, phone)

    /** A user signed up by phone and SMS code through the stand-in's own calls, with a phone number of its own. */
    fun signUp(firstName: String = "Test", region: String = "US"): TestUser {
        val phone = "55" + phones.incrementAndGet()
        call(null, "POST", "send_sms_code", "country_region" to region, "phone" to phone)
        val card = call(null, "POST", "login_or_register", "country_region" to region, "phone" to phone,
            "first_name" to firstName, "code" to smsCode(region, phone)!!).asJsonObject
        return TestUser(card["id"].asInt, card["authorization"].asString, region, phone, card)
    }

    /** Makes [user] the app's signed-in user, as a log-in does: the card with its token goes into UserSession. */
    fun signIn(user: TestUser): MyCard = Gson().fromJson(user.card, MyCard::class.java).also { UserSession.saveCard(it) }

    /** Makes [a] and [b] connected contacts: each scans the other's code. */
    fun connect(a: TestUser, b: TestUser) {
        call(a, "POST", "v1/scan", "code" to b.card["qr_code"].asString)
        call(b, "POST", "v1/scan", "code" to a.card["qr_code"].asString)
    }

    /** Calls the stand-in as [user] (form fields, or query parameters for GET) and returns `data`; fails on an error code. */
    fun call(user: TestUser?, method: String, path: String, vararg fields: Pair<String, Any>): com.google.gson.JsonElement {
        val request = Request.Builder()
        user?.let { request.header("authorization", it.token) }
        if (method == "GET") {
            request.url(start().baseUrl.plus(path).toHttpUrl().newBuilder()
                .apply { fields.forEach { addQueryParameter(it.first, it.second.toString()) } }.build())
        } else {
            val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
            request.url(start().baseUrl + path).method(method, form)
        }
        http.newCall(request.build()).execute().use { response ->
            val json = JsonParser.parseString(response.body!!.string()).asJsonObject
            check(json["code"].asInt == 1) { "$path: $json" }
            return json["data"] ?: com.google.gson.JsonNull.INSTANCE
        }
    }

    /** [user] on the chat socket, as another device would be: it checks its token, sends and reads frames. */
    fun chat(user: TestUser) = ChatPeer(user)

    class ChatPeer(val user: TestUser) : WebSocketListener() {
        val frames = LinkedBlockingQueue<Pair<String, JsonObject>>()
        // the sender's seqId becomes the receiver's local id, so it starts where no other device's is (as the app's DoveChat.generateId)
        private var seq = System.currentTimeMillis() * 1000 + 500
        private val socket: WebSocket = http.newWebSocket(Request.Builder().url(start().origin + "/websocket").build(), this)

        init {
            send("00000001", "{\"version\":\"1\",\"token\":\"${user.token}\"}")
            next("80000001")
        }

        fun send(command: String, body: String) {
            val frame = "$command{\"header\": {\"seqId\":${++seq},\"command\":${command.toLong(16)},\"timeStamp\":${System.currentTimeMillis()},\"senderId\":${user.id}}, \"body\": $body}"
            socket.send(frame.encodeUtf8().base64())
        }

        /** Sends a text message to user [to]. */
        fun sendText(to: Int, text: String) = send("00000002", "{\"receiverId\":$to,\"msgType\":1,\"msgContent\":\"$text\"}")

        /** The next frame with [command], skipping others; fails after 10 s. */
        fun next(command: String): JsonObject {
            while (true) {
                val (cmd, json) = frames.poll(10, TimeUnit.SECONDS) ?: error("no $command frame for user ${user.id}")
                if (cmd == command) return json
            }
        }

        fun close() = socket.close(1000, null)

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = text.decodeBase64()!!.utf8()
            frames += frame.take(8) to JsonParser.parseString(frame.drop(8)).asJsonObject
        }
    }
}

class TestUser(val id: Int, val token: String, val region: String, val phone: String, val card: JsonObject)
