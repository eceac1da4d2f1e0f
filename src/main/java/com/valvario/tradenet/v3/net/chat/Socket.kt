/*
 * Wraps an OkHttp WebSocket for chat: connect() opens it with fixed headers, OkHttp's callbacks
 * move a volatile state machine and are passed on to the registered SocketListener. Outgoing
 * messages are base64-encoded UTF-8 and go out only while CONNECTED. Incoming text or binary
 * frames are base64-decoded when possible on an IO coroutine, then split into an eight-character
 * command and a payload, and routed as a reply keyed by originalSeqId or as a command. After a
 * close or failure the optional LazyReconnectionStrategy schedules delayed reconnects on a Timer
 * up to its limit, and disconnect() sets selfDisconnect to stop them.
 */
package com.valvario.tradenet.v3.net.chat

import android.util.Log
import app.net.ApiClients
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.chat.LazyReconnectionStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONException
import org.json.JSONObject
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.EOFException
import java.util.Timer
import java.util.TimerTask

/**
 * Also serves as the listener given to newWebSocket, so OkHttp calls the overrides below on its
 * own threads.
 */
class Socket(
        private val client: OkHttpClient,
        private val url: HttpUrl
) : WebSocketListener() {
    /**
     * Volatile because callers read it while OkHttp callback threads write it.
     */
    @Volatile
    private var currentState: State = State.DISCONNECTED
    /**
     * Built once in init and reused by every connect and reconnect, so the headers never change.
     */
    private var request: Request
    private var ws: WebSocket? = null
    private var strategy: LazyReconnectionStrategy? = null
    @Volatile
    private var selfDisconnect: Boolean = false
    private var callbackListener: SocketListener? = null
    private var timer: Timer? = null

    init {
        setState(State.DISCONNECTED)
        selfDisconnect = false

        request = Request.Builder().url(url).headers(
                Headers.Builder()
                        .add("Accept-Encoding", "gzip, deflate, sdch")
                        .add("Accept-Language", "en-US,en;q=0.8")
                        .add("Pragma", "no-cache")
                        .add("User-Agent", ApiClients.getUserAgent())
                        .build()
        ).build()
        // connect() accepts CREATED, since it only rejects CONNECTING and CONNECTED.
        setState(State.CREATED)
    }

    /**
     * For "ABCDEFGH {...}", trimMsg is "ABCDEFGH" and payload is "{...}". A message shorter than
     * eight characters makes slice throw, and onMessage's catch records that.
     */
    fun onTextMessage(msg: String) {
        // The first eight characters carry the command code
        val trimMsg = msg.slice(IntRange(0, 7))
        val payload = msg.removePrefix(trimMsg).trim()

        // These five codes are replies to earlier requests and are matched by originalSeqId; every
        // other code goes to onCommandReceived.
        if (trimMsg == SocketCommand.MSG_CHECK_TOKEN_RESPONSE.value ||
            trimMsg == SocketCommand.MSG_C2C_INITIATE_RESPONSE.value ||
            trimMsg == SocketCommand.MSG_C2C_TRANSMIT_RESPONSE.value ||
            trimMsg == SocketCommand.MSG_C2G_INITIATE_RESPONSE.value ||
            trimMsg == SocketCommand.MSG_C2G_TRANSMIT_RESPONSE.value
        ) {
            var json: JSONObject

            try {
                json = JSONObject(payload)
            } catch (e: JSONException) {
                Log.w("Socket", "Error parsing message: $e")
                return
            } catch (e: NullPointerException) {
                Log.w("Socket", "Error parsing message: $e")
                return
            }

            // Runs outside the try, so a missing body or originalSeqId throws a JSONException up
            // to onMessage's catch.
            val referenceUniqueId = json.getJSONObject("body").getLong("originalSeqId")
            callbackListener?.onMessageReceived(referenceUniqueId, payload)
        } else {
            callbackListener?.onCommandReceived(trimMsg, payload)
        }
    }

    private fun processReconnection() {
        if (strategy == null || selfDisconnect) {
            Log.i("Socket", "No reconnect strategy or self disconnected")
            return
        }

        // Both counters come from the strategy: processAttempts runs in each timer task and
        // resetAttempts on every successful open.
        if (strategy!!.numberOfAttempts >= strategy!!.maxAttempts) {
            Log.i("Socket", "Number of attempts are complete")
            return
        }

        // Each attempt gets a new Timer with its own thread, and cancel() inside run ends that
        // thread once the task starts.
        val newTimer = Timer()
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // counted and this Timer's own thread cancelled before the attempt, whose failure may schedule the next
                strategy?.processAttempts()
                newTimer.cancel()
                reconnect()
            }
        }, (strategy?.reconnectInterval ?: 2000).toLong())

        timer = newTimer
    }

    private fun setState(newState: State) {
        Log.i("Socket", String.format("setState: old %s, new %s", currentState.name, newState.name))
        currentState = newState
    }

    /**
     * Does nothing while a connection is pending or open; otherwise it replaces ws, and the result
     * arrives through onOpen or onFailure.
     */
    fun connect() {
        if (currentState == State.CONNECTING || currentState == State.CONNECTED) {
            return
        }

        // Clearing the flag turns automatic reconnection back on after an earlier disconnect().
        selfDisconnect = false
        setState(State.CONNECTING)

        ws = client.newWebSocket(request, this)
    }

    fun disconnect() {
        Log.i("Socket", "Calling disconnect")

        // An open socket is closed with 1001 and waits in DISCONNECTING for onClosed. A pending
        // connection is cancelled, and other states go straight to DISCONNECTED without a close
        // frame. selfDisconnect is set in every state, an already disconnected one too, so a
        // pending reconnect timer does nothing; it and the state are set before the close frame
        // goes out: the server's answer (onClosing, onClosed on OkHttp's thread) may come first.
        val wasConnecting = currentState == State.CONNECTING
        selfDisconnect = true
        // CONNECTED sends a close frame; CONNECTING is cancelled; CREATED and DISCONNECTING just
        // become DISCONNECTED.
        val open = when (currentState) {
            State.DISCONNECTED -> return
            State.CONNECTED -> true
            else -> false
        }
        setState(if (open) State.DISCONNECTING else State.DISCONNECTED)
        if (open) ws?.close(1001, "Close")
        if (wasConnecting) ws?.cancel()
    }

    fun getState(): State {
        return currentState
    }

    /**
     * Reached after the close handshake or a cancel; a reconnect is scheduled unless
     * selfDisconnect is set.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        setState(State.DISCONNECTED)
        Log.w("Socket", "Disconnected from server")
        processReconnection()
        callbackListener?.onClosed()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.i("Socket", "WebSocket closing: $code - $reason")
        setState(State.DISCONNECTING)

        // Only a normal close (1000) schedules a reconnect here; for other codes that is left to
        // onClosed.
        if (code == 1000) {
            processReconnection()
            callbackListener?.onClosing(true)
        } else {
            callbackListener?.onClosing(false)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        t.printStackTrace()
        Log.w("Socket", "Connect error: $t")
        setState(State.DISCONNECTED)

        callbackListener?.onFailure(t)

        // An EOFException schedules no reconnect; any other throwable does, subject to
        // processReconnection's guards.
        if (t !is EOFException) {
            processReconnection()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Work runs off OkHttp's reader thread, and since each frame gets its own launch, two
        // messages can be handled in any order or at once.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Messages may arrive base64-encoded; otherwise the raw text is used
                val str = text.decodeBase64()?.utf8()
                onTextMessage(str ?: text)
            } catch (e: Exception) {
                // Until App.initialized is true, the exception is dropped without being recorded.
                if (App.initialized) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * Binary frames are read as UTF-8 and then handled exactly like text frames.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val text = bytes.utf8()
                val str = text.decodeBase64()?.utf8()
                onTextMessage(str ?: text)
            } catch (e: Exception) {
                if (App.initialized) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * Resetting the attempt count gives a later drop the full reconnect budget.
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        Log.i("Socket", "Connected to server")
        setState(State.CONNECTED)
        strategy?.resetAttempts()
        callbackListener?.onConnected()
    }

    /**
     * Runs on a timer thread, so it checks selfDisconnect again in case disconnect() came after
     * the timer was scheduled.
     */
    fun reconnect() {
        if (selfDisconnect) return
        Log.i("Socket", "reconnecting")
        connect()
    }

    fun getUrl(): HttpUrl {
        return url
    }

    /**
     * Dropped without notice unless CONNECTED; for example, "hi" is sent as "aGk=".
     */
    fun sendData(message: SocketMessage<String>) {
        if (getState() != State.CONNECTED) {
            return
        }
        val b64Msg: String = message.toString().encodeUtf8().base64()
        ws?.send(b64Msg)
    }

    fun setReconnectionStrategy(strategy: LazyReconnectionStrategy?) {
        this.strategy = strategy
    }

    fun setSocketListener(listener: SocketListener?) {
        this.callbackListener = listener
    }

    /**
     * Normal path is CREATED, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED; a failure sets
     * DISCONNECTED from any state.
     */
    enum class State {
        CREATED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }
}
