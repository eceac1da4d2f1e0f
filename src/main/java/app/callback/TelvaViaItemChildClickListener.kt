package app.callback

import android.view.View
import app.telvavia.ui.BizCardsNewFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.widget.RatingDialog

/** Tapping a card's stars in the card book opens its rating and note dialog; confirming saves them. */
class TelvaViaItemChildClickListener(
    private val adapter: TelvaViaAdapter,
    private val fragment: BizCardsNewFragment
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id != R.id.commonUserStars) return
        val card = adapter.getItem(position) as TelvaViaTable? ?: return
        val dialog = RatingDialog()
        dialog.name = card.fullName
        dialog.subtitle = card.job_title + "\n" + card.company_name
        dialog.title = fragment.getString(R.string.title_add_rating_notes)
        dialog.rating = Math.max(card.grade, 1)
        dialog.confirmText = fragment.getString(R.string.confirm)
        dialog.encourageAction = { BizCardsNewFragment.saveCard(fragment, card, it.selectedGrade(), it.enteredNote()) }
        dialog.cancelText = fragment.getString(R.string.close)
        dialog.show(fragment.childFragmentManager)
    }
}
