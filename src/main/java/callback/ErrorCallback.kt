package callback

import io.reactivex.functions.Consumer

/**
 * An error handler that goes on with the next step anyway, so a failed optional request never
 * blocks the flow (the update tip at start-up).
 */
class ErrorCallback(private val next: () -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        next()
    }
}
