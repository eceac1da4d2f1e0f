/*
 * View callbacks for a feed's comments: the reply input, scrolling to the top, loading and refresh
 * states, comment pages, the feed header, and the result of a comment action. Both the items list
 * and the header data may be null.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.FeedComment
import com.valvario.tradenet.v3.bean.FeedData
import com.daldeno.devbox.core.base.BaseView

interface FeedCommentView : BaseView {

    fun showReply(replyId: String?, position: Int, send: Boolean)

    fun scrollToTop()

    fun finishLoading()

    fun hideLoading()

    fun setRefreshing(refreshing: Boolean)

    fun showLoading()

    fun showComments(items: List<FeedComment>?, loadMore: Boolean)

    /**
     * The parameter is named position, yet updateCount passes its count straight into it.
     */
    fun updateCommentCount(position: Int)

    /** [updateCommentCount] under the name the detail's delete-comment callback calls. */
    fun updateCount(count: Int) = updateCommentCount(count)

    fun showFeedHeader(data: FeedData?)

    fun showCommentResult(s: String?, position: Int, success: Boolean)
}
