package app.telvavia.ui

import com.ajguan.library.EasyRefreshLayout

class TelvaViaRefreshListener constructor(private val fragment: BizCardsNewFragment) : EasyRefreshLayout.EasyEvent{
    override fun onLoadMore() {

    }

    /**
     * onRefreshing() reloads through the presenter; onLoadMore() does nothing here.
     */
    override fun onRefreshing() {
        fragment.presenter.refresh()
    }

}
