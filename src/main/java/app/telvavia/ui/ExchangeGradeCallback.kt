/*
 * Saves the rating dialog's selected grade and entered note for one table through
 * ExchangeRequestsFragment.saveNote.
 */
package app.telvavia.ui

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.RatingDialog

class ExchangeGradeCallback constructor(
    private val fragment: ExchangeRequestsFragment,
    private val table: TelvaViaTable
) : (RatingDialog) -> Unit {
    override fun invoke(it: RatingDialog) {
        ExchangeRequestsFragment.saveNote(fragment,table, it.selectedGrade(), it.enteredNote())
    }
}
