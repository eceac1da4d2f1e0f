package app.card.callbacks

import android.view.View
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

/**
 * The card detail's more menu: kind 0 connects (sends my card to this one), kind 1 deletes the card
 * from my collection after a confirmation.
 */
class TelvaViaMoreActionListener(
    private val dialog: BaseNiceDialog?,
    private val activity: TelvaViaDetailActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        if (kind == 0) {
            activity.mPresenter.connect(activity.cardId)
        } else {
            MsgDialog()
                .setTitle(activity.getString(R.string.delete))
                .setContent(activity.getString(R.string.title_delete_telvavia))
                .setPositiveText(activity.getString(R.string.delete))
                .setNegativeText(activity.getString(R.string.cancel))
                .setConfirmListener(TelvaViaDetailRefreshAction(activity))
                .show(activity.supportFragmentManager)
        }
    }
}
