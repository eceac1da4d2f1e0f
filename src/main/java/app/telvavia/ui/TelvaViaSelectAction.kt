/*
 * Opens TelvaViaDetailActivity for a tapped card, passing the table as the "data" extra and asking
 * for a result under the fragment's REQUEST_REFRESH code, then logs the selection.
 */
package app.telvavia.ui

import android.content.Intent
import android.view.View
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity

class TelvaViaSelectAction constructor(private val activity: BizCardsNewFragment) : (View, TelvaViaTable) -> Unit{
    override fun invoke(view: View, table: TelvaViaTable) {
        activity.startActivityForResult(
            Intent(activity.requireContext(), TelvaViaDetailActivity::class.java)
                .putExtra("data", table), activity.REQUEST_REFRESH)
        logEvent("select_card")
    }
}
