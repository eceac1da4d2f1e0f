/*
 * Sets up a contact dialog's view. It finds the phone, SMS and cancel buttons in the holder and
 * attaches listeners. Phone and SMS share ContactActionListener with the dialog, activity and
 * number, told apart by mode 0 and 1.
 */
package app.card.callbacks

import android.widget.TextView
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

class ContactDialogConverter(private val activity: TelvaViaDetailActivity, private val phoneNumber: String) : NiceDialogCallback() {
    override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog) {
        // If the holder is null, no listener is attached at all.
        holder?.apply {
            val phone = getView<TextView>(R.id.detailPhoneBtn)
            val sms = getView<TextView>(R.id.detailSmsBtn)
            val cancel = getView<TextView>(R.id.detailPhoneCancel)

            // The safe calls skip any button the holder returns as null, leaving that button
            // without a listener.
            cancel?.setOnClickListener(DialogDismissListener(dialog, 2))
            phone?.setOnClickListener(ContactActionListener(dialog, activity, phoneNumber, 0))
            sms?.setOnClickListener(ContactActionListener(dialog, activity, phoneNumber, 1))

        }
    }
}
