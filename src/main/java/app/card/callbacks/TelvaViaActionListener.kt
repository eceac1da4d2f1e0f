/*
 * Reacts to a link in a detail text: a click opens a phone details dialog and a long press opens a
 * website, both using the value given at construction rather than the link text.
 */
package app.card.callbacks

import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import app.text.LinkTouchMovementMethod

class TelvaViaActionListener(
        private val activity: TelvaViaDetailActivity,
        private val value: String,
        action: Int
) : LinkTouchMovementMethod.LinkLongPressListener, LinkTouchMovementMethod.LinkClickListener {

    /**
     * Returns true for any link once the dialog is shown and the event is logged.
     */
    override fun onLinkClick(view: TextView, link: String): Boolean {
        val dialog = NiceDialog()
        dialog.layoutId = R.layout.dialog_details_phone
        dialog.convertListener = ContactDialogConverter(activity, value)
        dialog.show(activity.supportFragmentManager)
        logEvent("telvavia_phone")

        return true
    }

    override fun onLinkLongPress(view: TextView, link: String): Boolean {
        activity.openWebsite(value)
        return true
    }
}
