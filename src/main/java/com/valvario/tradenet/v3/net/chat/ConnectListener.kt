/*
 * Reports chat connection success, connection errors, and disconnects with an isRemote flag.
 */
package com.valvario.tradenet.v3.net.chat

interface ConnectListener {

    fun onConnect()

    fun onConnectError(throwable: Throwable)

    fun onDisconnect(isRemote: Boolean)
}
