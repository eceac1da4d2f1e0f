package core

/** Leaves the app: every open screen is closed. */
object ExitManager {
    @JvmStatic
    fun exit() {
        ActivityStack.finishAll()
    }
}
