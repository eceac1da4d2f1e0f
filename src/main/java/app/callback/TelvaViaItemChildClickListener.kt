package app.callback

import app.telvavia.ui.BizCardsNewFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter

/**
 * The card book's item taps under the name BizCardsNewFragment gives them: the star tap is
 * CallbackDispatcher's kind 9 (rating and note dialog; confirm saves them, zero grade cancels).
 */
class TelvaViaItemChildClickListener(adapter: TelvaViaAdapter, fragment: BizCardsNewFragment) :
    BaseQuickAdapter.OnItemChildClickListener by CallbackDispatcher(adapter, fragment)
