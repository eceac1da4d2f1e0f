package com.valvario.tradenet.v3.chat

import org.junit.Assert.assertEquals
import org.junit.Test

class LazyReconnectionStrategyTest {

    @Test
    fun intervalGrowsWithAttemptsFromACappedBaseAndResets() {
        // the chat socket's own settings: 20 attempts, 3 s apart times the attempt
        val strategy = LazyReconnectionStrategy(20, 3000)
        assertEquals(0, strategy.reconnectInterval)
        repeat(3) { strategy.processAttempts() }
        assertEquals(9000, strategy.reconnectInterval)
        strategy.resetAttempts()
        assertEquals(0, strategy.reconnectInterval)

        // only the base is capped at 30 s, not the product
        val slow = LazyReconnectionStrategy(20, 45_000)
        repeat(2) { slow.processAttempts() }
        assertEquals(60_000, slow.reconnectInterval)
    }
}
