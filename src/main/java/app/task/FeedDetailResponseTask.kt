package app.task

import com.valvario.tradenet.v3.bean.FeedCommentResult
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter

/** After a comment is added: shows the post's new comment count (the reply of addComment). */
class FeedDetailResponseTask(
    private val presenter: FeedDetailPresenter,
    private val response: BaseResponse<*>
) : Runnable {
    override fun run() {
        presenter.view?.updateCommentCount((response.data as? FeedCommentResult)?.comment_count ?: -1)
    }
}
