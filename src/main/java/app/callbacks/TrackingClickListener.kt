/*
 * A click listener whose kind picks an analytics event: 0 for the phone field, 1 for the entered
 * code, 2 for nothing and any other kind for the edit-phone event.
 */
package app.callbacks

import android.view.View
import com.valvario.tradenet.v3.ext.logEvent

class TrackingClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> logEvent("signup_phone")
            1 -> logEvent("signup_entercode")
            2 -> {
                // no-op
            }
            else -> logEvent("settings_edit_phone_number_phone")
        }
    }

    /**
     * One shared instance per kind; editPhoneClick uses 3, which falls to the else branch.
     */
    companion object {
        val phoneClick = TrackingClickListener(0)
        val codeClick = TrackingClickListener(1)
        val noopClick = TrackingClickListener(2)
        val editPhoneClick = TrackingClickListener(3)
    }
}
