/*
 * Dialog button action that stops the fragment's BLE scan when pressed.
 */
package nearby

import com.afollestad.materialdialogs.MaterialDialog

class ScanRestartAction(val fragment: NearbyExchangeFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.stopScan()
    }
}
