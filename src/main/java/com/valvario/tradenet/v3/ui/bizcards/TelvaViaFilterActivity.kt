/*
 * Lets the user pick one sort order and one grade filter from two groups of text views that act
 * like radio groups. onItemClick marks the tapped view, clears the rest of its group and stores
 * the view's array position. onSetupActivity hides sections according to the intent's flags, wires
 * the apply and cancel buttons, then preselects from the sort and filter extras.
 */
package com.valvario.tradenet.v3.ui.bizcards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import telvavia.FilterApplyClickListener
import com.dovecard.app.R
import com.luck.picture.lib.CloseClickListener
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getCompatDrawable
import kotlinx.android.synthetic.main.activity_telvavia_filter.*

class TelvaViaFilterActivity : BaseActivity() {
    // A view's position here is its selectedSort value. The sort extra must be 0 to 3, or the
    // lookup in setup throws.
    private val sortIds = arrayOf(R.id.bfDataAdded, R.id.bfLastName, R.id.bfRating, R.id.bfCompanyName)
    // Positions here run one above the filter extra. Extra -1 picks bfAllStar at 0 and extra 2
    // picks bfStar2 at 3, so selectedFilter is the extra plus one.
    private val filterIds = arrayOf(R.id.bfAllStar, R.id.bfStar0, R.id.bfStar1, R.id.bfStar2, R.id.bfStar3)

    var selectedSort = 0
    var selectedFilter = -1

    override fun getLayoutId() = R.layout.activity_telvavia_filter

    // Ids found in neither array fall through the when and change nothing. A view with one of
    // these ids is cast to TextView, so it must be one.
    fun onItemClick(view: View) {
        val idRes = view.id
        when {
            sortIds.contains(idRes) -> {
                val textView = view as TextView
                textView.isSelected = true
                // drawable resource shown beside the selected item
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131165460, 0)
                selectedSort = sortIds.indexOf(idRes)
                sortIds.filterNot {
                    it == idRes
                }.map {
                    findViewById<TextView>(it)
                }.forEach {
                    it.isSelected = false
                    it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            filterIds.contains(idRes) -> {
                val textView = view as TextView
                textView.isSelected = true
                // Grade rows keep their left drawable and swap only the right one. Sort rows carry
                // the right drawable alone and lose it when deselected.
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    textView.compoundDrawables[0],
                    null,
                    getCompatDrawable(2131165460),
                    null
                )
                selectedFilter = filterIds.indexOf(idRes)
                filterIds.filterNot {
                    it == idRes
                }.map {
                    findViewById<TextView>(it)
                }.forEach {
                    it.isSelected = false
                    it.setCompoundDrawablesWithIntrinsicBounds(it.compoundDrawables[0], null, null, null)
                }
            }
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // createIntent sets none of these flags, so a picker opened through it shows sort and
        // filter and hides the zero-star row.
        val showFilter = intent.getBooleanExtra("showFilter", true)
        val showSort = intent.getBooleanExtra("showSort", true)
        val showZero = intent.getBooleanExtra("showZero", false)

        bfSortLayout.visibility = if (showSort) View.VISIBLE else View.GONE
        bfZeroStarLayout.visibility = if (showZero) View.VISIBLE else View.GONE

        bfApplyBtn.setOnClickListener(FilterApplyClickListener(this, showFilter))
        bfCancelBtn.setOnClickListener(CloseClickListener(this))
        if (!showFilter) {
            bfFilterLayout.visibility = View.GONE
        }

        // default selections: the caller's current sort and grade, else the first of each group
        onItemClick(findViewById(sortIds[intent.getIntExtra("sort", 0)]))
        // Runs even when the filter or sort layout is hidden, so after setup selectedFilter is at
        // least 0, not -1.
        onItemClick(findViewById(filterIds[intent.getIntExtra("filter", -1) + 1]))
    }

    companion object {
        /** The picker opened on the current grade filter (-1 for all) and sort order. */
        fun createIntent(context: Context, filter: Int, sort: Int): Intent =
            Intent(context, TelvaViaFilterActivity::class.java).putExtra("filter", filter).putExtra("sort", sort)
    }
}
