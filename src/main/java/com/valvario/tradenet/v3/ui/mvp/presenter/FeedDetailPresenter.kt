/*
 * Loads a feed article, its comment pages and the author's related content for the attached
 * FeedCommentView, and posts new comments. Each method builds a FeedApi service, wraps the call in
 * ApiClient.handleResponse and moves it to background work with io(). Results go to callback
 * objects that receive this presenter plus an integer selecting the case. page holds the comment
 * page number that loadPage requests.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import app.callback.ApiClient
import app.presenter.callback.FeedDetailCallback
import app.presenter.callback.FeedDetailLikeCallback
import app.presenter.callback.FeedDetailPageCallback
import com.daldeno.devbox.core.ext.io
import comments.CommentsErrorConsumer
import app.mvp.contract.FeedCommentPresenter
import app.mvp.contract.FeedCommentView
import app.net.ApiClients
import related.RelatedErrorConsumer
import vc.FeedApi
import com.valvario.tradenet.v3.bean.FeedComment
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FeedDetailPresenter(view: FeedCommentView) : FeedCommentPresenter {
    override var view: FeedCommentView? = view

    /**
     * It is only reset to 1 here on refresh, and nothing in this class advances it, so later pages
     * depend on code outside it.
     */
    @JvmField var page = 1

    fun loadArticle(id: String?) {
        // An empty or null id still gives the view a callback, with a null header, instead of
        // leaving it waiting.
        if (id == null || id.isEmpty()) {
            view?.showFeedHeader(null)
            return
        }

        ApiClient.handleResponse(ApiClients.createService(FeedApi::class.java)
                .getArticleDetails(id))
                .compose(io())
                .subscribe(FeedDetailCallback(this, 0), FeedDetailCallback(this, 1))
    }

    fun loadRelated(authorId: String?, refresh: Boolean) {
        // Unlike loadArticle, a missing author id returns without telling the view.
        if (authorId == null || authorId.isEmpty()) return

        ApiClient.handleResponse(ApiClients.createService(FeedApi::class.java)
                .followAuthor(authorId))
                .compose(io())
                .subscribe(FeedDetailPageCallback(this, refresh, 1), RelatedErrorConsumer.INSTANCE)
    }

    fun loadPage(id: String, refresh: Boolean) {
        if (refresh) page = 1

        ApiClient.handleResponse(ApiClients.createService(FeedApi::class.java)
                .getComments(id, page))
                .compose(io())
                .subscribe(FeedDetailPageCallback(this, refresh, 0), CommentsErrorConsumer.INSTANCE)
    }

    fun submitComment(articleId: String, comment: String?) {
        if (comment == null || comment.isEmpty()) return

        // The new comment is posted first, and FeedDetailLikeCallback then maps that response to a
        // second request that yields a comment list. The unchecked cast fixes the types for
        // flatMap. A null or empty comment is dropped above before any request.
        ApiClient.handleResponse(ApiClients.createService(FeedApi::class.java)
                .addComment(articleId, comment)
                .flatMap(FeedDetailLikeCallback(articleId, this) as Function<BaseResponse<*>, Observable<BaseResponse<List<FeedComment>>>>))
                .compose(io())
                .subscribe(FeedDetailCallback(this, 3), FeedDetailCallback(this, 4))
    }
}
