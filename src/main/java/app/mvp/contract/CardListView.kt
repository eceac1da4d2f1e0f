/*
 * View callbacks for the card list: a count, the merged card rows, or an empty state.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface CardListView : BaseView {
    fun showCount(count: Int)

    fun showCards(mergeCards: List<TelvaViaTable>)

    fun showEmptyState()
}
