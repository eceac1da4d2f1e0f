/*
 * A click listener whose kind picks an analytics event. Kind 0 logs signup_firstname, 1 posts
 * MainShareEvent and logs exchange_request_share, and any other kind logs the edit-phone code
 * event.
 */
package app.callbacks

import android.view.View
import com.valvario.tradenet.v3.event.MainShareEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent

class ShareTrackingClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> logEvent("signup_firstname")
            1 -> {
                postEvent(MainShareEvent())
                logEvent("exchange_request_share")
            }
            else -> logEvent("settings_edit_phone_number_entercode")
        }
    }

    /**
     * Shared stateless instances, one per kind, so callers need not create their own listeners.
     */
    companion object {
        val firstNameClick = ShareTrackingClickListener(0)
        val shareClick = ShareTrackingClickListener(1)
        val editCodeClick = ShareTrackingClickListener(2)
    }
}
