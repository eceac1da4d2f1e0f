/*
 * The chat socket of the back-end stand-in (see Backend.kt), at /websocket. A frame is the base64 of an
 * 8-hex-digit command followed by {"header": {seqId, command, timeStamp, senderId}, "body": {...}}, as
 * the app's Socket and SocketMessage write and read it. A connection is bound to a user by
 * MSG_CHECK_TOKEN; C2C and C2G messages are relayed to the receiver or the group's other members and
 * kept until they are acked, and what a user missed while away (messages, relation and card-info
 * notices) comes as one MSG_BATCH_MSG after the next token check.
 */
package stubs.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.encodeUtf8
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ChatRelay(private val backend: Backend) {
    /** A frame for a user that stays queued until acked (messages) or, for notices, until delivered. */
    private class Queued(val command: String, val msgId: Long, val frame: Map<String, Any?>, val ackable: Boolean)

    private val sockets = HashMap<Int, MutableSet<WebSocket>>()
    private val pending = HashMap<Int, MutableList<Queued>>()
    private val batches = HashMap<Long, List<Queued>>()
    private var seq = 0L
    private var lastMsgId = 0L

    inner class Connection : WebSocketListener() {
        var userId = 0

        override fun onMessage(webSocket: WebSocket, text: String) {
            val decoded = text.decodeBase64()?.utf8()?.takeIf { it.length >= 8 } ?: text
            synchronized(backend.store) {
                runCatching { receive(this, webSocket, decoded.take(8), JsonParser.parseString(decoded.drop(8)).asJsonObject) }
                    .onFailure { println("[stand-in] bad chat frame: ${it.message}") }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())

        override fun onOpen(webSocket: WebSocket, response: Response) {}

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            unbind(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = unbind(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = unbind(webSocket)

        private fun unbind(webSocket: WebSocket) = synchronized(backend.store) {
            sockets[userId]?.remove(webSocket)
            Unit
        }
    }

    private fun frame(command: String, senderId: Int, body: Any?, time: Long = System.currentTimeMillis()) = linkedMapOf(
        "header" to linkedMapOf("seqId" to ++seq, "command" to command.toLong(16), "timeStamp" to time, "senderId" to senderId),
        "body" to body
    )

    private fun send(ws: WebSocket, command: String, frame: Map<String, Any?>) {
        ws.send((command + backend.gson.toJson(frame)).encodeUtf8().base64())
    }

    private fun reply(ws: WebSocket, command: String, seqId: Long, vararg body: Pair<String, Any?>) =
        send(ws, command, frame(command, 0, linkedMapOf("originalSeqId" to seqId, *body)))

    private fun JsonObject.long(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
    private fun JsonObject.str(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun receive(conn: Connection, ws: WebSocket, command: String, json: JsonObject) {
        val seqId = json.getAsJsonObject("header")?.long("seqId") ?: 0L
        // the app writes the body as an object; a body sent as a JSON string is read the same way
        val body = json.get("body")?.let { if (it.isJsonPrimitive) JsonParser.parseString(it.asString) else it }
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val user = backend.store.users[conn.userId]
        when (command) {
            "00000001" -> {
                val token = body.str("token")
                val found = backend.store.sessions[token]?.let { backend.store.users[it] }
                reply(ws, "80000001", seqId, "checkResult" to if (found != null) 1 else 0)
                if (found != null) {
                    sockets[conn.userId]?.remove(ws)
                    conn.userId = found.id
                    sockets.getOrPut(found.id) { LinkedHashSet() } += ws
                    sendBatch(found.id, ws)
                }
            }
            "00000002" -> {
                val receiver = backend.store.users[body.long("receiverId").toInt()]
                if (user == null || receiver == null || !backend.store.isConnected(user, receiver)) {
                    reply(ws, "80000002", seqId, "msgId" to 0, "status" to 0)
                    return
                }
                val msgId = ++lastMsgId
                val delivered = relay(user, receiver.id, "00000003", msgId, seqId, null, body)
                reply(ws, "80000002", seqId, "msgId" to msgId, "status" to if (delivered) 2 else 1)
            }
            "00000004" -> {
                val group = backend.store.chatGroups.values.firstOrNull { it.rid == body.str("roomId") }
                if (user == null || group == null || user.id !in group.members) {
                    reply(ws, "80000004", seqId, "msgId" to 0, "status" to 0)
                    return
                }
                val msgId = ++lastMsgId
                group.members.filter { it != user.id }.forEach { relay(user, it, "00000005", msgId, seqId, group.rid, body) }
                reply(ws, "80000004", seqId, "msgId" to msgId, "status" to 1)
            }
            "80000003", "80000005" -> {
                val msgId = body.long("originalMsgId").takeIf { it != 0L } ?: body.long("msgId")
                pending[conn.userId]?.removeAll { it.msgId == msgId && it.command == "0" + command.drop(1) }
            }
            "80000010" -> {
                val batch = batches.remove(body.long("originalBatchId")) ?: return
                pending[conn.userId]?.removeAll { it in batch }
            }
        }
    }

    /** Queues a message for [to] and pushes it to [to]'s open sockets; true when one was open. */
    private fun relay(from: User, to: Int, command: String, msgId: Long, seqId: Long, roomId: String?, body: JsonObject): Boolean {
        val time = System.currentTimeMillis()
        val raw = linkedMapOf<String, Any?>(
            "originalSeqId" to seqId, "originalSenderId" to from.id, "roomId" to roomId, "msgId" to msgId,
            "msgTime" to time, "msgType" to body.long("msgType").toInt(), "msgContent" to body.str("msgContent")
        )
        return deliver(to, Queued(command, msgId, frame(command, from.id, raw, time), true))
    }

    private fun deliver(to: Int, item: Queued): Boolean {
        val open = sockets[to].orEmpty()
        if (item.ackable || open.isEmpty()) pending.getOrPut(to) { ArrayList() } += item
        open.forEach { send(it, item.command, item.frame) }
        return open.isNotEmpty()
    }

    private fun sendBatch(userId: Int, ws: WebSocket) {
        val items = pending[userId]?.toList().orEmpty()
        if (items.isEmpty()) return
        val batchId = ++seq
        batches[batchId] = items
        val msgList = items.groupBy { it.command }.mapValues { (_, list) -> list.map { it.frame } }
        send(ws, "00000010", frame("00000010", 0, linkedMapOf("batchId" to batchId, "msgList" to msgList)))
    }

    /** Tells [b] (and [a]) that [a] connected with (type 1) or removed (type 0) [b]. */
    fun relationChanged(a: User, b: User, type: Int) {
        val notify = { to: User -> deliver(to.id, Queued("00000009", 0, frame("00000009", a.id,
            linkedMapOf("type" to type, "originatorId" to a.id, "receiverId" to b.id)), false)) }
        notify(b)
        if (type == 1) notify(a)
    }

    /** Tells [user]'s connections that [user]'s card changed. */
    fun infoChanged(user: User) {
        backend.store.connections(user).forEach {
            deliver(it.id, Queued("0000000D", 0, frame("0000000D", user.id, linkedMapOf("friendId" to user.id.toString())), false))
        }
    }
}
