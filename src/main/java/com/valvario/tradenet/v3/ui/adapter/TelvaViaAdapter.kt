/*
 * Binds contact cards into rows whose optional parts are switched by constructor flags: edit
 * checkbox, grade stars, select marker, trash and crown. It also manages an edit selection capped
 * by selectionLimit. When editSelectedCards reaches the cap, allSelected turns true and convert
 * greys out and disables the unselected rows. selectLimited, addSelection, removeSelection and
 * clearSelection keep allSelected in step and redraw all rows when the cap state changes.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import app.action.ClickHandler
import app.callbacks.TrackingClickListener
import app.core.IconDrawableCache
import app.net.MediaUrls
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.BaseAdapter

class TelvaViaAdapter @JvmOverloads constructor(
        context: Context,
        var editMode: Boolean = false,
        var showGrade: Boolean = false,
        var showSelect: Boolean = true,
        var showTrash: Boolean = false,
        var showCrown: Boolean = false,
        var longClickEnabled: Boolean = false
) : BaseAdapter<TelvaViaTable>(context, R.layout.item_telvavia_common) {
    var cardClickListener: ((View, TelvaViaTable) -> Unit)? = null

    @JvmField
    val selectedCards = ArrayList<TelvaViaTable>()
    @JvmField
    val editSelectedCards = ArrayList<TelvaViaTable>()
    var allSelected = false
    var currentUserId = ""
    /**
     * A value of -1 means no cap. Since list sizes are never negative, allSelected then cannot
     * become true through the size checks.
     */
    var selectionLimit = -1

    /**
     * Selects the first selectionLimit cards, or all of them when there is no cap. With 10 cards
     * and a limit of 3, the first 3 are selected and allSelected is set; with 2 cards and a limit
     * of 3, it stays false.
     */
    fun selectLimited() {
        editSelectedCards.clear()
        val limit = if (selectionLimit == -1) data.size else selectionLimit
        editSelectedCards.addAll(data.take(limit))
        allSelected = editSelectedCards.size == selectionLimit
        notifyDataSetChanged()
    }

    /**
     * No duplicate or cap check is made. A full redraw happens only when this add reaches the cap,
     * because then every unselected row must turn grey.
     */
    fun addSelection(cardTable: TelvaViaTable) {
        editSelectedCards.add(cardTable)
        allSelected = editSelectedCards.size == selectionLimit
        if (editSelectedCards.size == selectionLimit) {
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: TelvaViaTable?) {
        item?.let {
            if (longClickEnabled) {
                helper.addOnLongClickListener(R.id.commonRootLayout)
            }
            val logoImg = helper.getView<ImageView>(R.id.commonUserAvatar)
            val placeHolder = IconDrawableCache.getIconDrawable(item.id, item.first_name, item.last_name)
            MediaUrls.helper.load(item.logo, MediaUrls.ImageType.CARD_LOGO)
                    .centerCrop().placeholder(placeHolder).error(placeHolder).into(logoImg)

            helper.setText(R.id.commonUserName, item.fullName)
            // setVisible switches between VISIBLE and INVISIBLE, so an empty title or company
            // still keeps its space.
            helper.setVisible(R.id.commonUserTitle, !item.job_title.isNullOrEmpty())
            helper.setText(R.id.commonUserTitle, item.job_title)
            helper.setVisible(R.id.commonUserCompany, !item.company_name.isNullOrEmpty())
            helper.setText(R.id.commonUserCompany, item.company_name)

            val editCheck = helper.getView<CheckBox>(R.id.commonUserEditCheck)
            if (editMode) {
                editCheck.visibility = View.VISIBLE
                val selected = editSelectedCards.any {
                    it == item
                }
                editCheck.isChecked = selected
                if (allSelected && !selected) { //全选了--非选中卡片显示为灰色
                    // Row taps become a no-op and the checkbox is disabled, so no further card can
                    // be picked at the cap.
                    helper.setOnClickListener(R.id.commonRootLayout, TrackingClickListener.noopClick)
                    helper.setEnabled(R.id.commonUserEditCheck, false)
                    helper.setBackgroundColor(R.id.commonRootLayout, Color.parseColor("#ececec"))
                } else {
                    // The enabled state and white background are restored here because a recycled
                    // row may have been greyed.
                    helper.addOnClickListener(R.id.commonUserEditCheck, R.id.commonRootLayout)
                    helper.setEnabled(R.id.commonUserEditCheck, true)
                    helper.setBackgroundColor(R.id.commonRootLayout, Color.WHITE)
                }
            } else {
                editCheck.visibility = View.GONE
                helper.setOnClickListener(R.id.commonRootLayout, ClickHandler(this,item))
            }

            val stars = helper.getView<ImageView>(R.id.commonUserStars)
            if (showGrade) {
                helper.addOnClickListener(R.id.commonUserStars)
                stars.visibility = View.VISIBLE
                when (item.grade) {
                    0 -> stars.setImageResource(R.drawable.ic_star_blank)
                    1 -> stars.setImageResource(R.drawable.ic_star_1)
                    2 -> stars.setImageResource(R.drawable.ic_star_2)
                    3 -> stars.setImageResource(R.drawable.ic_star_3)
                }
            } else {
                stars.visibility = View.GONE
            }

            val select = helper.getView<ImageView>(R.id.commonUserSelect)
            if (showSelect) {
                select.visibility = View.VISIBLE
                val selected = selectedCards.any {
                    it == item
                }
                select.isSelected = selected
                // A card already in selectedCards gets a disabled marker, so it cannot be tapped
                // again from this row.
                select.isEnabled = !select.isSelected
                helper.addOnClickListener(R.id.commonUserSelect)

                // With both select and trash on, the trash shows only for cards not yet selected.
                if (showTrash) {
                    if (select.isSelected) {
                        setTrashVisible(helper, false)
                    } else {
                        setTrashVisible(helper, true)
                    }
                } else {
                    setTrashVisible(helper, false)
                }
            } else {
                select.visibility = View.GONE
                setTrashVisible(helper, showTrash)
            }

            val crown = helper.getView<ImageView>(R.id.commonUserCrown)
            if (showCrown && item.id == currentUserId) {
                crown.visibility = View.VISIBLE
            } else {
                crown.visibility = View.GONE
            }
        }
    }

    /**
     * The trash click is registered only when the trash is shown.
     */
    fun setTrashVisible(helper: BaseViewHolder, visible: Boolean) {
        if (visible) {
            helper.addOnClickListener(R.id.commonUserTrash)
        }
        helper.getView<View>(R.id.commonUserTrash).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Always redraws, since rows greyed at the cap must return to normal.
     */
    fun clearSelection() {
        editSelectedCards.clear()
        allSelected = false
        notifyDataSetChanged()
    }

    /**
     * Size is checked before removing, so the redraw happens only when the selection was at the
     * cap. With a limit of 3, removing from 3 cards redraws and removing from 2 does not.
     * allSelected is cleared even if the card was not in the list.
     */
    fun removeSelection(cardTable: TelvaViaTable) {
        val notify = editSelectedCards.size == selectionLimit
        editSelectedCards.remove(cardTable)
        allSelected = false
        if (notify) {
            notifyDataSetChanged()
        }
    }
}
