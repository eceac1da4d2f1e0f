/*
 * Dialog button action that opens the system location settings screen and ignores any exception,
 * such as no activity to handle it.
 */
package nearby

import android.content.Intent
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog

class LocationSettingsAction(val fragment: NearbyExchangeFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        try {
            fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
        }
    }
}
