/*
 * Counts reconnection attempts and gives a delay that grows linearly with them: base interval,
 * capped at 30000, times the attempt count, e.g. 5000 × 3 = 15000.
 */
package com.valvario.tradenet.v3.chat

import kotlin.math.min

/**
 * 说明: 懒重连策略
 *
 */
class LazyReconnectionStrategy(
  val maxAttempts: Int,
  private val baseInterval: Int,
) {
  var numberOfAttempts: Int = 0
  val reconnectInterval: Int
    get() = (min(baseInterval, maxReconnectInterval) * numberOfAttempts)
  fun processAttempts() {
    numberOfAttempts++
  }

  fun resetAttempts() {
    numberOfAttempts = 0
  }


  /**
   * upper bound for the reconnect interval
   */
  private val maxReconnectInterval = 30000
}
