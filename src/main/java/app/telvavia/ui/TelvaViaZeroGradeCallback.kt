/*
 * Saves grade "1" with the existing note only while the table's grade is 0; with any other grade
 * nothing is saved, and the dialog's input is never read.
 */
package app.telvavia.ui

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.RatingDialog

class TelvaViaZeroGradeCallback constructor(
    private val table: TelvaViaTable,
    private val activity: BizCardsNewFragment
) : (RatingDialog) -> Unit {
    override fun invoke(it: RatingDialog) {
        if (table.grade == 0) {
            BizCardsNewFragment.saveCard(activity,table, "1", table.note?:"")
        }
    }
}
