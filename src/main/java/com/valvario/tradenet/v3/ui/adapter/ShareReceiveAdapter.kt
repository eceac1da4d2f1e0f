/*
 * Binds share recipients into rows holding a first name and a checkbox. The checkbox is ticked
 * when the chip is in selectedChips, and checkbox clicks are passed on as child clicks.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.SearchChip

class ShareReceiveAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_share_receive) {

    @JvmField
    val selectedChips = arrayListOf<SearchChip>()

    override fun convert(holder: BaseViewHolder, data: Any?) {
        val item = data as SearchChip?
        holder.addOnClickListener(R.id.cb_share_receive)
        val cb = holder.getView<CheckBox>(R.id.cb_share_receive)
        // A null item never matches, because selectedChips holds only non-null chips.
        cb.isChecked = selectedChips.isNotEmpty() && selectedChips.any { it == item }
        holder.getView<TextView>(R.id.tv_share_receive).text = item?.first_name
    }
}
