package core

/**
 * The app's last look at an uncaught exception: [handler] sees it, then the handler that was
 * installed before (the platform's, which ends the process) takes it.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    class Crash(val thread: Thread, val exception: Throwable)

    var handler: ((Crash) -> Unit)? = null

    private var previous: Thread.UncaughtExceptionHandler? = null
    private var installed = false

    /** Installs this as the default handler, once per process. */
    fun install() {
        // once: a handler installed after this one (Crashlytics') hands on to it, so taking that one
        // as [previous] on a second install would pass each crash back and forth without end
        if (installed) return
        installed = true
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            handler?.invoke(Crash(thread, exception))
        } finally {
            previous?.uncaughtException(thread, exception)
        }
    }
}
