/*
 * Maps a table to its id for joinToString in TelvaViaSubmitAction.
 */
package app.telvavia.ui

import com.valvario.tradenet.v3.db.TelvaViaTable

object TelvaViaTableIdSelector : (TelvaViaTable) -> CharSequence{
    override fun invoke(card: TelvaViaTable): CharSequence {
        return card.id
    }
}
