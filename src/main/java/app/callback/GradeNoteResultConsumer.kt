package app.callback

import app.telvavia.ui.BizCardsNewFragment
import com.valvario.tradenet.v3.db.TelvaViaTable
import io.reactivex.functions.Consumer

/** The grade and note of a card were saved: the card in the list takes them and its row is redrawn. */
class GradeNoteResultConsumer(
    private val card: TelvaViaTable,
    private val grade: String,
    private val note: String,
    private val fragment: BizCardsNewFragment
) : Consumer<Any> {
    override fun accept(response: Any) {
        card.grade = grade.toIntOrNull() ?: card.grade
        card.note = note
        fragment.allCards.find { it == card }?.let { it.grade = card.grade; it.note = note }
        fragment.adapter.notifyDataSetChanged()
    }
}
