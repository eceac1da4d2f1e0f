/*
 * View callbacks for sharing a feed: show it, show loading or a message, and finishShare to end
 * the share.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.FeedData
import com.daldeno.devbox.core.base.BaseView

interface FeedShareView : BaseView {

    fun showFeed(data: FeedData)

    fun showLoading()

    fun showMessage(msg: String)

    fun finishShare()
}
