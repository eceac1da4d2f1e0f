/*
 * Ties a FeedDetailPresenter and one target id to two roles: an RxJava Function and a case
 * callback. apply(Object) checks a BaseResponse. On success it posts a FeedDetailResponseTask to
 * the UI handler and returns the page-1 comment request for targetId; on failure it returns an
 * error Observable. a(Object) passes a LikeCount for targetId to the view, as a reply or as a
 * comment result depending on caseIndex.
 */
package app.presenter.callback;

import android.os.Handler;

import app.mvp.contract.FeedCommentView;
import app.net.ApiClients;
import vc.FeedApi;
import app.task.FeedDetailResponseTask;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.LikeCount;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;
import com.daldeno.devbox.core.ext.ActivityExtKt;

public final class FeedDetailLikeCallback extends CaseCallback implements io.reactivex.functions.Function {
    public final int caseIndex;
    public final FeedDetailPresenter presenter;
    /**
     * Id given to the view together with like results, and used by apply to reload its comments.
     */
    public final String targetId;

    public FeedDetailLikeCallback(FeedDetailPresenter feedDetailPresenter, String str, int i) {
        this.caseIndex = i;
        this.presenter = feedDetailPresenter;
        this.targetId = str;
    }

    @Override
    public void a(Object obj) {
        // Case 0 reports through showReply. Every other index, including the 1 set by the
        // two-argument constructor, reports through showCommentResult.
        switch (this.caseIndex) {
            case 0:
                FeedDetailPresenter feedDetailPresenter = this.presenter;
                String str = this.targetId;
                LikeCount likeCount = (LikeCount) obj;
                FeedCommentView feedCommentView = feedDetailPresenter.getView();
                if (feedCommentView != null) {
                    feedCommentView.showReply(str, likeCount.getLike_count(), likeCount.getLike_flag());
                    return;
                }
                return;
            default:
                FeedDetailPresenter feedDetailPresenter2 = this.presenter;
                String str2 = this.targetId;
                LikeCount likeCount2 = (LikeCount) obj;
                FeedCommentView feedCommentView2 = feedDetailPresenter2.getView();
                if (feedCommentView2 != null) {
                    feedCommentView2.showCommentResult(str2, likeCount2.getLike_count(), likeCount2.getLike_flag());
                    return;
                }
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        String str = this.targetId;
        FeedDetailPresenter feedDetailPresenter = this.presenter;
        BaseResponse baseResponse = (BaseResponse) obj;
        if (baseResponse.isOk()) {
            Handler uiHandler = ActivityExtKt.getUiHandler();
            // Without a UI handler the response task is skipped, but comments are still reloaded.
            if (uiHandler != null) {
                uiHandler.post(new FeedDetailResponseTask(feedDetailPresenter, baseResponse));
            }
            // Reload the first page of comments
            return ((FeedApi) ApiClients.createService(FeedApi.class)).getComments(str, 1);
        }
        // The server's code is kept in the exception, but the message is the no-connection string
        // whatever the code is.
        io.reactivex.Observable error = io.reactivex.Observable.error(new ExceptionHandle.ServerException(baseResponse.getCode(), App.getContext().getString(R.string.no_internet_connection)));
        return error;
    }

    /**
     * Shorthand that fixes caseIndex at 1, the showCommentResult branch.
     */
    public FeedDetailLikeCallback(String str, FeedDetailPresenter feedDetailPresenter) {
        this.caseIndex = 1;
        this.targetId = str;
        this.presenter = feedDetailPresenter;
    }
}
