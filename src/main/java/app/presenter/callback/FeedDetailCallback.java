/*
 * Routes each FeedDetailPresenter event to its FeedCommentView, with caseIndex picking which
 * branch of a(Object) runs. Success branches cast the incoming object to the type they expect
 * (FeedData, List, Integer, FeedCommentResult). Failure branches take a Throwable and act only for
 * an ExceptionHandle.ResponseThrowable whose code is 8060. Every branch reads the view from the
 * presenter at call time and skips view calls when it is null. Case 3 still updates the
 * presenter's page counter when the view is gone.
 */
package app.presenter.callback;

import app.mvp.contract.FeedCommentView;
import com.valvario.tradenet.v3.bean.FeedCommentResult;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;

import java.util.List;

public final class FeedDetailCallback extends CaseCallback {
    // Selects which of the presenter's callbacks this instance acts as
    public final int caseIndex;
    /**
     * Supplies the view on each call and holds the page counter that case 3 sets.
     */
    public final FeedDetailPresenter presenter;

    /**
     * i is stored without a check; any value outside 0 to 10 runs the default branch.
     */
    public FeedDetailCallback(FeedDetailPresenter feedDetailPresenter, int i) {
        this.caseIndex = i;
        this.presenter = feedDetailPresenter;
    }

    @Override
    public final void a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                FeedDetailPresenter feedDetailPresenter = this.presenter;
                // If obj is not of the type this case expects, the cast throws ClassCastException
                // before any view call.
                FeedData feedData = (FeedData) obj;
                FeedCommentView feedCommentView = feedDetailPresenter.getView();
                if (feedCommentView != null) {
                    feedCommentView.showFeedHeader(feedData);
                    return;
                }
                return;
            case 1:
                FeedDetailPresenter feedDetailPresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                // Any other throwable is ignored here, including null, since instanceof is false
                // for null.
                if ((throwable instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable).code == 8060) {
                    FeedCommentView feedCommentView2 = feedDetailPresenter2.getView();
                    if (feedCommentView2 != null) {
                        // The header is given null instead of a feed, so the view must handle a
                        // missing FeedData.
                        feedCommentView2.showFeedHeader(null);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                FeedDetailPresenter feedDetailPresenter3 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                if ((throwable2 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable2).code == 8060) {
                    FeedCommentView feedCommentView3 = feedDetailPresenter3.getView();
                    if (feedCommentView3 != null) {
                        feedCommentView3.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                FeedDetailPresenter feedDetailPresenter4 = this.presenter;
                List list = (List) obj;
                FeedCommentView feedCommentView4 = feedDetailPresenter4.getView();
                if (feedCommentView4 != null) {
                    // The true flag matches what FeedDetailPageCallback passes for a refresh or
                    // for page 1.
                    feedCommentView4.showComments(list, true);
                }
                // page is set to 2 rather than incremented because this branch always shows the
                // first page. For example, 12 comments set page to 2, while 7 leave it unchanged;
                // this happens even when the view is null.
                if (list.size() >= 10) {
                    feedDetailPresenter4.page = 2;
                    return;
                }
                return;
            case 4:
                FeedDetailPresenter feedDetailPresenter5 = this.presenter;
                Throwable throwable3 = (Throwable) obj;
                if ((throwable3 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable3).code == 8060) {
                    FeedCommentView feedCommentView5 = feedDetailPresenter5.getView();
                    if (feedCommentView5 != null) {
                        feedCommentView5.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                FeedDetailPresenter feedDetailPresenter6 = this.presenter;
                Integer num = (Integer) obj;
                FeedCommentView feedCommentView6 = feedDetailPresenter6.getView();
                if (feedCommentView6 != null) {
                    // The received Integer is not passed on; updateCount is called with -1 in
                    // every case.
                    feedCommentView6.updateCount(-1);
                    return;
                }
                return;
            case 6:
                FeedDetailPresenter feedDetailPresenter7 = this.presenter;
                Throwable throwable4 = (Throwable) obj;
                if ((throwable4 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable4).code == 8060) {
                    FeedCommentView feedCommentView7 = feedDetailPresenter7.getView();
                    if (feedCommentView7 != null) {
                        feedCommentView7.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                FeedDetailPresenter feedDetailPresenter8 = this.presenter;
                Throwable throwable5 = (Throwable) obj;
                if ((throwable5 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable5).code == 8060) {
                    FeedCommentView feedCommentView8 = feedDetailPresenter8.getView();
                    if (feedCommentView8 != null) {
                        feedCommentView8.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                FeedDetailPresenter feedDetailPresenter9 = this.presenter;
                FeedCommentResult feedCommentResult = (FeedCommentResult) obj;
                FeedCommentView feedCommentView9 = feedDetailPresenter9.getView();
                if (feedCommentView9 != null) {
                    // The FeedCommentResult is not read; its arrival only triggers showLoading.
                    feedCommentView9.showLoading();
                    return;
                }
                return;
            case 9:
                FeedDetailPresenter feedDetailPresenter10 = this.presenter;
                Throwable throwable6 = (Throwable) obj;
                if ((throwable6 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable6).code == 8060) {
                    FeedCommentView feedCommentView10 = feedDetailPresenter10.getView();
                    if (feedCommentView10 != null) {
                        feedCommentView10.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                FeedDetailPresenter feedDetailPresenter11 = this.presenter;
                FeedCommentView feedCommentView11 = feedDetailPresenter11.getView();
                if (feedCommentView11 != null) {
                    // presenter.getView() is read again before each call, so scrolling and showing
                    // loading are each skipped independently when the view is null.
                    feedCommentView11.scrollToTop();
                }
                FeedCommentView feedCommentView12 = feedDetailPresenter11.getView();
                if (feedCommentView12 != null) {
                    feedCommentView12.showLoading();
                    return;
                }
                return;
            // Every caseIndex outside 0 to 10 lands here and calls finishLoading, whatever obj
            // holds.
            default:
                FeedDetailPresenter feedDetailPresenter12 = this.presenter;
                FeedCommentView feedCommentView13 = feedDetailPresenter12.getView();
                if (feedCommentView13 != null) {
                    feedCommentView13.finishLoading();
                    return;
                }
                return;
        }
    }
}
