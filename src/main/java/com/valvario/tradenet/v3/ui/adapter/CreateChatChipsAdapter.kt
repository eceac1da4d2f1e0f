/*
 * Drives the chip row used when creating a chat, with a separate provider for each chip type.
 * Chips of type 0 become name chips and type 1 becomes the text-input row. Taps on a chip's text
 * go to the adapter's child-click listener.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.SearchChip

class CreateChatChipsAdapter protected constructor() :
        MultipleItemRvAdapter<SearchChip, BaseViewHolder>(null) {

    /**
     * Any chip type other than 0 or 1 has no registered provider.
     */
    override fun getViewType(chip: SearchChip): Int {
        return chip.type
    }

    /**
     * Providers are set up lazily here. finishInitialize builds the type delegate and calls
     * registerItemProvider, and super.getItemViewType needs both before it can map a position to a
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (multiTypeDelegate == null) {
            finishInitialize()
        }
        return super.getItemViewType(position)
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(EditTextProvider())
        mProviderDelegate.registerProvider(ChipProvider())
    }

    class EditTextProvider :
            BaseItemProvider<SearchChip, BaseViewHolder>() {

        override fun viewType(): Int {
            return 1
        }

        override fun layout(): Int {
            return R.layout.item_create_chat_edit_text
        }

        /**
         * Binds nothing; the row is just the views of item_create_chat_edit_text.
         */
        override fun convert(helper: BaseViewHolder, data: SearchChip, position: Int) {

        }
    }

    class ChipProvider :
            BaseItemProvider<SearchChip, BaseViewHolder>() {

        override fun viewType(): Int {
            return 0
        }

        override fun layout(): Int {
            return R.layout.item_chat_create_chip
        }

        override fun convert(helper: BaseViewHolder, data: SearchChip, position: Int) {
            val tv: TextView? = helper.getView(R.id.tv_chip_common_content)
            tv?.setText("${data.first_name} ${data.last_name}")
            helper.addOnClickListener(R.id.tv_chip_common_content)
        }
    }
}
