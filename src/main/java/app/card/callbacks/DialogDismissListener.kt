package app.card.callbacks

import android.view.View
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

/**
 * Closes a dialog: its cancel button, or a tap on the picture it shows. [kind] tells the places
 * apart (0 card picture, 1 more menu, 2 contact, 3 invite type, 4 edited picture, 5 own card
 * picture, 7 post audience, 8 and 11 feed more menus); each closes the same way.
 */
class DialogDismissListener(private val dialog: BaseNiceDialog?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog?.dismissAllowingStateLoss()
    }
}
