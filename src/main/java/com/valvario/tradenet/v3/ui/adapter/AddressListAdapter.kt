/*
 * Shows each address autocomplete Suggestion as one text row that joins street line, city, state
 * and ZIP code with commas. A null item leaves the row untouched.
 */
package com.valvario.tradenet.v3.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.smartystreets.api.us_autocomplete_pro.Suggestion

class AddressListAdapter : BaseQuickAdapter<Suggestion, BaseViewHolder>(R.layout.item_address_list) {
    override fun convert(holder: BaseViewHolder, item: Suggestion?) {
        item?.let {
            holder.setText(R.id.tx_item_address, "${it.streetLine}, ${it.city}, ${it.state}, ${it.zipcode}")
        }
    }
}
