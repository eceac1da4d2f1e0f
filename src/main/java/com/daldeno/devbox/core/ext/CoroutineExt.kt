package com.daldeno.devbox.core.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException

/**
 * Launches [block] in this scope; an exception it throws goes to [onError] (or is printed when
 * there is none) instead of the scope's handler, so the scope and its other jobs go on.
 * Cancellation is not an error.
 */
fun CoroutineScope.launchCatching(
    context: CoroutineContext = EmptyCoroutineContext,
    onError: ((Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (onError != null) onError(e) else e.printStackTrace()
    }
}

/** [launchCatching] with the scope as an argument. */
fun launchCatching(
    scope: CoroutineScope,
    onError: ((Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launchCatching(EmptyCoroutineContext, onError, block)
