/*
 * Ignores what the rating dialog holds and saves grade "1" with the table's existing note, or an
 * empty note when it has none.
 */
package app.telvavia.ui

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.RatingDialog

class ExchangeZeroGradeCallback constructor(
    private val fragment: ExchangeRequestsFragment,
    private val table: TelvaViaTable
) : (RatingDialog) -> Unit {
    override fun invoke(it: RatingDialog) {
        ExchangeRequestsFragment.saveNote(fragment,table, "1", table.note?:"")
    }
}
