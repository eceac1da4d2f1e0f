package feed

import app.mvp.contract.FeedListPresenter
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter

/**
 * The feed fragment's property form of setLoading: `presenter.loading = true` loads the list again
 * from its first page (false: the next page). Read, it tells whether the next load starts at page 1.
 */
var FeedListPresenter.loading: Boolean
    get() = (this as? FeedHomePresenter)?.pageIndex == 1
    set(value) = setLoading(value)
