package feed

import com.ajguan.library.EasyRefreshLayout

/**
 * The presenter is marked loading before the reload starts; onLoadMore() does nothing.
 */
class FeedRefreshListener(private val feedFragment: FeedFragment) : EasyRefreshLayout.EasyEvent {
    override fun onRefreshing() {
        feedFragment.presenter.loading = true
        feedFragment.presenter.reload()
    }

    override fun onLoadMore() {

    }
}
