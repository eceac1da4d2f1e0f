/*
 * Binds the three buttons of the share audience dialog once its layout is inflated. The first two
 * hand the dialog, the activity and an audience index to ShareVisibilityListener, and the third
 * only closes the dialog.
 */
package app.feed.click

import android.widget.Button
import app.card.callbacks.DialogDismissListener
import app.dialog.NiceDialogCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import viewholder.DialogHolder

/** The share page's audience dialog: public or my connections (ShareVisibilityListener), or cancel. */
class SelectConnectionsConverter(private val activity: FeedShareActivity) : NiceDialogCallback() {
    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        // Index 0 goes with the public button and 1 with the connections button.
        holder.getView<Button>(R.id.bt_select_public).setOnClickListener(ShareVisibilityListener(dialog, activity, 0))
        holder.getView<Button>(R.id.bt_select_your_connections).setOnClickListener(ShareVisibilityListener(dialog, activity, 1))
        // Kind 7 only labels the place, since DialogDismissListener closes the same way for every
        // kind.
        holder.getView<Button>(R.id.bt_select_connections_cancel).setOnClickListener(DialogDismissListener(dialog, 7))
    }
}
