/*
 * Wraps clearHistory as a no-argument callback and launches it as a coroutine in App.appScope
 * through launchCatching.
 */
package app.card.callbacks

import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.daldeno.devbox.core.ext.launchCatching

class LaunchClearHistoryAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        App.appScope.launchCatching {
            clearHistory(activity)
        }
    }
}
