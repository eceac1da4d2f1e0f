package feed

import com.ajguan.library.EasyRefreshLayout

/**
 * The presenter is marked loading before the reload starts; b() does nothing.
 */
class FeedRefreshListener(private val feedFragment: FeedFragment) : EasyRefreshLayout.g_2 {
    override fun a() {
        feedFragment.presenter.loading = true
        feedFragment.presenter.reload()
    }

    override fun b() {

    }
}
