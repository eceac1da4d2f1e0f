/*
 * Callbacks through which Socket reports connection events, id-keyed replies and commands, off the
 * main thread.
 */
package com.valvario.tradenet.v3.net.chat

interface SocketListener {
    fun onConnected()
    fun onMessageReceived(id: Long, body: String)
    fun onCommandReceived(command: String, body: String)
    fun onFailure(t: Throwable)
    fun onClosing(clean: Boolean)
    fun onClosed()
}
