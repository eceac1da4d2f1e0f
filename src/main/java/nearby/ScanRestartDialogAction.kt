package nearby

import dialogs.PromptDialog

class ScanRestartDialogAction(val fragment: NearbyExchangeFragment) : (PromptDialog) -> Unit {
    override fun invoke(dialog: PromptDialog) {
        // Stops the current scan; the dialog argument is not used.
        fragment.stopScan()
    }
}
