package app.telvavia.ui

import com.ajguan.library.EasyRefreshLayout

class ExchangeRefreshListener constructor(private val fragment: ExchangeRequestsFragment) : EasyRefreshLayout.g_2{
    override fun b() {

    }

    /**
     * a() reloads the request list; b() does nothing.
     */
    override fun a() {
        fragment.loadRequests()
    }

}
