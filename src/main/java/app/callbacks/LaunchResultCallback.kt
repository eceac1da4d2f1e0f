package app.callbacks

import app.core.AppState
import app.core.UserSession
import com.valvario.tradenet.v3.ui.LaunchActivity
import io.reactivex.functions.Consumer

/**
 * The result of the card detail request at a signed-in start (kind 0: the card, kind 1: an
 * error). The session goes on to the screen the launch intent asks for; an error that ended the
 * session (403) has already sent the user to LoginActivity.
 */
class LaunchResultCallback(private val activity: LaunchActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        if (kind == 1) (t as Throwable).printStackTrace()
        if (UserSession.currentCard != null) {
            AppState.markSessionReady()
            activity.handleIntent(activity.intent)
        }
        activity.finish()
    }
}
