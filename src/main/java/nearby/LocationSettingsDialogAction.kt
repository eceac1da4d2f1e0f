package nearby

import android.content.Intent
import android.provider.Settings
import dialogs.PromptDialog

class LocationSettingsDialogAction(val fragment: NearbyExchangeFragment) : (PromptDialog) -> Unit {
    override fun invoke(dialog: PromptDialog) {
        try {
            // Opens system location settings and silently ignores any failure to launch.
            fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
        }
    }
}
