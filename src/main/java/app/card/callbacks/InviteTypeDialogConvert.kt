/*
 * Wires the invite-type dialog to the contact lists the activity collected. Each send button gets
 * an InviteClickListener carrying the dialog, the activity, its own contact list and a mode
 * number: 0 for email and 1 for text. Cancel gets a DialogDismissListener with 3.
 */
package app.card.callbacks

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

class InviteTypeDialogConvert(
    private val emailContact: ArrayList<ContactTable>,
    private val smsContact: ArrayList<ContactTable>,
    private val activity: TelvaViaDownloadActivity
) : NiceDialogCallback() {
    /**
     * With a null holder every view lookup is null, and the safe calls turn this into a no-op.
     */
    override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog?) {
        val emailBtn: Button? = holder?.getView(R.id.bt_invite_type_email)
        val smsBtn: Button? = holder?.getView(R.id.bt_invite_type_text)
        val smsLabel: LinearLayout? = holder?.getView(R.id.ll_invite_type_text)
        val cancelBtn: Button? = holder?.getView(R.id.bt_invite_type_cancel)
        if (emailContact.isNullOrEmpty()) emailBtn?.visibility = View.GONE
        // The text option is hidden through the ll_invite_type_text layout, not through the text
        // button itself.
        if (smsContact.isNullOrEmpty()) smsLabel?.visibility = View.GONE
        emailBtn?.setOnClickListener(InviteClickListener(dialog, activity, emailContact, 0))
        smsBtn?.setOnClickListener(InviteClickListener(dialog, activity, smsContact, 1))
        cancelBtn?.setOnClickListener(DialogDismissListener(dialog, 3))
    }
}
