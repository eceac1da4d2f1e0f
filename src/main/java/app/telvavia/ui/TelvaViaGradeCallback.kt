/*
 * Passes the rating dialog's selected grade and entered note for one table to
 * BizCardsNewFragment.saveCard.
 */
package app.telvavia.ui

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.RatingDialog

class TelvaViaGradeCallback constructor(
        private val activity: BizCardsNewFragment,
        private val table: TelvaViaTable) : (RatingDialog) -> Unit {
    override fun invoke(rating: RatingDialog) {
        BizCardsNewFragment.saveCard(activity,table, rating.selectedGrade(), rating.enteredNote())
    }
}
