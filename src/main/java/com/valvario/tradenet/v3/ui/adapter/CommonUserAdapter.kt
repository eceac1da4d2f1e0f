/*
 * Binds contact cards into rows with an avatar, name, job title and, when enabled, a company line,
 * an edit checkbox and a select marker. Each optional part is switched by a constructor flag that
 * callers can also change later. Edit-check state is read from editSelectedCards and select-marker
 * state from selectedCards. Convert only reads these lists, so callers that change them must
 * notify the adapter to redraw. In edit mode, row and checkbox taps go to the adapter's
 * child-click listener; otherwise the row gets a ClickHandler.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.action.ClickHandler
import app.core.IconDrawableCache
import app.net.MediaUrls
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.widget.BaseAdapter

class CommonUserAdapter @JvmOverloads constructor(
        context: Context,
        var showEditCheck: Boolean = false,
        var showFav: Boolean = false,
        var showSelectBox: Boolean = true,
        var longClickEnabled: Boolean = false
) : BaseAdapter<TelvaViaTable>(context, R.layout.item_user_common) {
    @JvmField
    val selectedCards = ArrayList<TelvaViaTable>()
    @JvmField
    val editSelectedCards = ArrayList<TelvaViaTable>()

    override fun convert(helper: BaseViewHolder, item: TelvaViaTable?) {
        item?.let {
            if (longClickEnabled) {
                helper.addOnLongClickListener(R.id.commonRootLayout)
            }

            val logoImg = helper.getView<ImageView>(R.id.commonUserAvatar)
            // Placeholder and error image are the same generated drawable, so a missing logo still
            // shows it.
            val placeHolder = IconDrawableCache.getIconDrawable(it.id, it.first_name, it.last_name)
            MediaUrls.helper.load(it.logo, MediaUrls.ImageType.CARD_LOGO)
                    .centerCrop().placeholder(placeHolder).error(placeHolder).into(logoImg)

            val editCheck = helper.getView<CheckBox>(R.id.commonUserEditCheck)
            // Each branch sets visibility both ways because row views are recycled and could still
            // show the previous item's state.
            if (showEditCheck) {
                editCheck.visibility = View.VISIBLE
                val selected = editSelectedCards.any { _item ->
                    _item == it
                }
                editCheck.isChecked = selected
                helper.addOnClickListener(R.id.commonUserEditCheck)
                helper.addOnClickListener(R.id.commonRootLayout)
            } else {
                editCheck.visibility = View.GONE
                helper.setOnClickListener(R.id.commonRootLayout, ClickHandler(this,item))
            }

            helper.setText(R.id.commonUserName, it.fullName)

            val userTitle = helper.getView<TextView>(R.id.commonUserTitle)
            // The template turns job_title into a String, so the title is hidden only when that
            // text is empty.
            val title = "${it.job_title}"
            if (title.isEmpty()) {
                userTitle.visibility = View.GONE
            } else {
                userTitle.visibility = View.VISIBLE
                userTitle.text = title
            }

            val userFav = helper.getView<TextView>(R.id.commonUserFav)
            if (showFav) {
                userFav.visibility = View.VISIBLE
                userFav.text = it.company_name
            } else {
                userFav.visibility = View.GONE
            }

            val select = helper.getView<ImageView>(R.id.commonUserSelect)
            if (showSelectBox) {
                select.visibility = View.VISIBLE
                // Matching relies on TelvaViaTable's equals. The marker uses the view's selected
                // state rather than a checked state, and its taps reach the child-click listener.
                val selected = selectedCards.any { _item ->
                    _item == it
                }
                select.isSelected = selected
                helper.addOnClickListener(R.id.commonUserSelect)
            } else {
                select.visibility = View.GONE
            }
        }
    }
}
