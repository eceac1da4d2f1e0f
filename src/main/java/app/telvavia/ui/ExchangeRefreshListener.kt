package app.telvavia.ui

import com.ajguan.library.EasyRefreshLayout

class ExchangeRefreshListener constructor(private val fragment: ExchangeRequestsFragment) : EasyRefreshLayout.EasyEvent{
    override fun onLoadMore() {

    }

    /**
     * onRefreshing() reloads the request list; onLoadMore() does nothing.
     */
    override fun onRefreshing() {
        fragment.loadRequests()
    }

}
