/*
 * Turns BLE scan hits into user ids: the name comes from the scan record, else from the device,
 * and a name like "DCID-1234" sends "1234" to the fragment's pipeSubject, while a scan failure is
 * logged and stops the scan.
 */
package nearby

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.text.TextUtils
import android.util.Log

class BleScanCallback(val fragment: NearbyExchangeFragment) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        var name = result.scanRecord?.deviceName
        if (name == null) {
            name = result.device.name
        }
        val id = name
        // only devices named "DCID-<digits>" are passed on
        if (id != null && !id.isBlank() && id.startsWith("DCID")) {
            // Example: "DCID1234" keeps its prefix here, so it fails the digits check and is
            // dropped.
            val trimmed = id.replace("DCID-", "").trim()
            if (!trimmed.isBlank() && TextUtils.isDigitsOnly(trimmed)) {
                fragment.pipeSubject.onNext(trimmed)
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Log.e(fragment.TAG, "onScanFailed $errorCode")

        fragment.stopScan()
    }
}
