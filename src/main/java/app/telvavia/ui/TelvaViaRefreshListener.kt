package app.telvavia.ui

import com.ajguan.library.EasyRefreshLayout

class TelvaViaRefreshListener constructor(private val fragment: BizCardsNewFragment) : EasyRefreshLayout.g_2{
    override fun b() {

    }

    /**
     * a() reloads through the presenter; b() does nothing here.
     */
    override fun a() {
        fragment.presenter.refresh()
    }

}
