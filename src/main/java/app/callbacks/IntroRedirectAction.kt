/*
 * Runs when called with a Boolean it ignores. It marks the session ready through AppState, then
 * opens AppIntroActivity from the sign-up screen.
 */
package app.callbacks

import app.core.AppState
import com.valvario.tradenet.v3.ui.AppIntroActivity
import com.valvario.tradenet.v3.ui.SignUpNewActivity
import org.jetbrains.anko.startActivity

class IntroRedirectAction(private val activity: SignUpNewActivity) : (Boolean) -> Unit {
    override fun invoke(t: Boolean) {
        AppState.markSessionReady()
        activity.startActivity<AppIntroActivity>()
    }
}
