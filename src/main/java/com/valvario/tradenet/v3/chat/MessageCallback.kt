/*
 * Adapts raw server text for Callback: onMessage reads the concrete type a subclass gives for T,
 * parses the text into SocketMessage<T>, then calls handleResult or reports a DoveChatException
 * through onError.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.net.chat.Callback
import com.valvario.tradenet.v3.net.chat.SocketMessage
import java.lang.reflect.ParameterizedType

/**
 * 说明: 解决回调内部无法获取泛型的问题
 *
 */
abstract class MessageCallback<T> : Callback {
  /**
   * Called when a server message is received
   */
  override fun onMessage(message: String) {
    val baseType = javaClass.genericSuperclass
    // Returns silently when the direct superclass carries no type argument, e.g. a subclass of a
    // subclass.
    val type = (baseType as? ParameterizedType)?.actualTypeArguments?.get(0) ?: return
    val socketMessage = SocketMessage.parseJson<T>(message, type)
    if (socketMessage != null) {
      handleResult(socketMessage)
    } else {
      onError(DoveChatException("could not parse message: $message"))
    }
  }

  abstract fun handleResult(socketMessage: SocketMessage<T>)
}
