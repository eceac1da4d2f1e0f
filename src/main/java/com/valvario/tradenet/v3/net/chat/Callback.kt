/*
 * Delivers chat messages as strings; errors are dropped unless onError is overridden.
 */
package com.valvario.tradenet.v3.net.chat

interface Callback {

    fun onMessage(message: String)

    fun onError(e: Throwable) {}

}
