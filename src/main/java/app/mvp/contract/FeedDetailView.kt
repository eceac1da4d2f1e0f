package app.mvp.contract

import android.graphics.Bitmap
import com.valvario.tradenet.v3.bean.FeedData
import com.daldeno.devbox.core.base.BaseView

interface FeedDetailView : BaseView {

    fun showEmpty()

    fun showError(msg: String)

    fun showImage(picUrl: String, feedId: String, thumbnail: Bitmap?)

    fun showLoading()

    /**
     * Accepts null, as showImage's thumbnail does.
     */
    fun showFeed(data: FeedData?)

    fun showComment(feedId: String, feedType: String)

    /** A new post was saved: [showEmpty] (the create screen logs it, refreshes the feed and closes). */
    fun onPostCreated() = showEmpty()

}
