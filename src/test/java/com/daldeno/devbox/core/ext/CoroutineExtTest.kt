/*
 * Checks launchCatching, both as a scope extension and with the scope passed in as an argument.
 */
package com.daldeno.devbox.core.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineExtTest {

    @Test
    fun anErrorGoesToOnErrorAndTheScopeGoesOn() = runBlocking {
        // SupervisorJob keeps a failing child from cancelling the scope. Unconfined starts each
        // child at once on this thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        var caught: Throwable? = null
        scope.launchCatching(onError = { caught = it }) { error("no network") }.join()
        assertEquals("no network", caught?.message)
        assertTrue(scope.isActive)

        // being cancelled is not an error
        caught = null
        // The long delay keeps the job suspended until the scope is cancelled.
        val job = launchCatching(scope, onError = { caught = it }) { kotlinx.coroutines.delay(10_000) }
        scope.cancel()
        job.join()
        assertNull(caught)
    }
}
