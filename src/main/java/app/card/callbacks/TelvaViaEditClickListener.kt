package app.card.callbacks

import android.view.View
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity

/** The edit icon (kind 0) and the notes text (kind 1) of a card both open its rating and note dialog. */
class TelvaViaEditClickListener(private val activity: TelvaViaDetailActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showRatingDialog()
        logEvent(if (kind == 0) "telvavia_edit" else "telvavia_note")
    }
}
