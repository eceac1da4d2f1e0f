/*
 * Runs one chat WebSocket connection and matches the server's replies to the requests that were
 * sent. An OkHttp client with a 30-second ping and body logging drives a Socket, and this class
 * registers itself as that socket's listener. sendMessage stores an optional callback under the
 * message's seqId, and a reply with the same seqId removes that callback and delivers the reply to
 * it. Messages that arrive without a reply id go to the single MessageListener. Closing, closed
 * and failure events are passed to the ConnectListener, and every pending callback is failed and
 * the pool is emptied.
 */
package com.valvario.tradenet.v3.net.chat

import com.valvario.tradenet.v3.chat.LazyReconnectionStrategy
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class WebSocketClient(val url: HttpUrl) : SocketListener {

    private val httpClient: OkHttpClient

    private val socket: Socket

    /**
     * Concurrent because sendMessage and the socket's listener events may add and remove entries
     * on different threads.
     */
    private val callbackPool: ConcurrentHashMap<Long, Callback>

    private var messageListener: MessageListener? = null
    private var connectListener: ConnectListener? = null

    fun socketState(): Socket.State = socket.getState()

    init {
        httpClient = OkHttpClient.Builder()
                .pingInterval(30, TimeUnit.SECONDS) // set socket ping interval
                .addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
                .build()
        socket = Socket(httpClient, url).apply {
            // The socket listener is set here, before connect() is called, so no connection event
            // can be missed.
            setReconnectionStrategy(LazyReconnectionStrategy(20, 3000))
            setSocketListener(this@WebSocketClient)
        }

        callbackPool = ConcurrentHashMap()
    }

    fun subscribeMessage(listener: MessageListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        messageListener = listener
    }

    /**
     * connect to websocket server
     */
    fun connect(connectListener: ConnectListener? = null) {
        // This replaces any earlier listener. Calling with no argument clears it, so later
        // connection events are not reported.
        this.connectListener = connectListener
        socket.connect()
    }

    fun disconnect() {
        socket.disconnect()
    }

    fun sendMessage(seqId: Long, command: SocketCommand, body: String, callback: Callback?) {
        if (callback != null) {
            // The callback is stored before sending so that a fast reply can still find it.
            // Reusing a seqId that is still pending overwrites the older callback, which is then
            // never called.
            callbackPool[seqId] = callback
        }
        // The body is sent as a String, so any JSON in it is a string value inside the frame.
        socket.sendData(SocketMessage(seqId, command, body))
    }

    override fun onConnected() {
        connectListener?.onConnect()
    }

    override fun onClosing(force: Boolean) {
        connectListener?.onDisconnect(force)

        val e = RuntimeException("Message has not been sent while connection is closing.")
        // Each pending request gets the same exception instance.
        callbackPool.forEach { (_, callback) ->
            callback.onError(e)
        }
        // The pool is cleared after the callbacks run, so a reply that arrives later finds no
        // callback and is ignored.
        callbackPool.clear()
    }

    override fun onClosed() {
        // This always reports false, whatever the force flag was in an earlier onClosing.
        connectListener?.onDisconnect(false)

        val e = RuntimeException("Message has not been sent while connection is closed.")
        callbackPool.forEach { (_, callback) ->
            callback.onError(e)
        }
        callbackPool.clear()
    }

    override fun onFailure(throwable: Throwable) {
        connectListener?.onConnectError(throwable)

        callbackPool.forEach { (_, callback) ->
            callback.onError(throwable)
        }
        callbackPool.clear()
    }

    /**
     * receive callback message sent from server
     */
    override fun onMessageReceived(seqId: Long, message: String) {
        // Removing the callback makes it fire at most once. A seqId with no stored callback, or
        // one that has already been answered, is ignored.
        callbackPool.remove(seqId)?.onMessage(message)
    }

    /**
     * receive non-callback message sent from server
     *
     * TODO : implement callback message
     */
    override fun onCommandReceived(command: String, message: String) {
        // If no listener is subscribed, the message is dropped.
        messageListener?.onCommandMessage(command, message)
    }

    interface MessageListener {
        /**
         * raw message receiver
         */
        fun onCommandMessage(command: String, message: String)
    }
}
