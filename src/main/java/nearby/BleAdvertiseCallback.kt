/*
 * Reports a failure to start BLE advertising by toasting the error code on the fragment.
 */
package nearby

import android.bluetooth.le.AdvertiseCallback
import com.daldeno.devbox.core.ext.toast

class BleAdvertiseCallback(val fragment: NearbyExchangeFragment) : AdvertiseCallback() {
    override fun onStartFailure(errorCode: Int) {
        super.onStartFailure(errorCode)

        fragment.toast("Cannot advertise, code $errorCode")
    }
}
