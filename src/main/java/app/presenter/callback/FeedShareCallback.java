/*
 * Reports the outcome of feed share actions to a FeedSharePresenter's view, with caseIndex picking
 * the branch. Cases 0 and 2 end the share. Cases 1 and 3 show the error message and record the
 * error to Crashlytics. Case 4 inspects a BaseResponse that carries a feed, and any other index
 * only shows the error message. The view is read from the presenter at call time and skipped when
 * it is null.
 */
package app.presenter.callback;

import app.mvp.contract.FeedShareView;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedSharePresenter;

public final class FeedShareCallback extends CaseCallback {
    public final int caseIndex;
    public final FeedSharePresenter presenter;

    public FeedShareCallback(FeedSharePresenter feedSharePresenter, int i) {
        this.caseIndex = i;
        this.presenter = feedSharePresenter;
    }

    @Override
    public final void a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                FeedSharePresenter feedSharePresenter = this.presenter;
                FeedShareView feedShareView = feedSharePresenter.getView();
                if (feedShareView != null) {
                    feedShareView.finishShare();
                    return;
                }
                return;
            case 1:
                FeedSharePresenter feedSharePresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                // A throwable without a message shows nothing, but it is still recorded below.
                String message = throwable.getMessage();
                if (message != null) {
                    FeedShareView feedShareView2 = feedSharePresenter2.getView();
                    if (feedShareView2 != null) {
                        feedShareView2.showMessage(message);
                    }
                }
                // The error is recorded only once App.initialized is true.
                if (App.initialized) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                    return;
                }
                return;
            case 2:
                FeedSharePresenter feedSharePresenter3 = this.presenter;
                FeedShareView feedShareView3 = feedSharePresenter3.getView();
                if (feedShareView3 != null) {
                    feedShareView3.finishShare();
                    return;
                }
                return;
            case 3:
                FeedSharePresenter feedSharePresenter4 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                String message2 = throwable2.getMessage();
                if (message2 != null) {
                    FeedShareView feedShareView4 = feedSharePresenter4.getView();
                    if (feedShareView4 != null) {
                        feedShareView4.showMessage(message2);
                    }
                }
                if (App.initialized) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable2);
                    return;
                }
                return;
            case 4:
                FeedSharePresenter feedSharePresenter5 = this.presenter;
                BaseResponse baseResponse = (BaseResponse) obj;
                // Code 1 with data shows the feed. Otherwise, code 8060 or missing data shows
                // loading. For example, code 1 with null data reaches showLoading, while any other
                // code with data does nothing.
                if (baseResponse.getCode() == 1 && baseResponse.getData() != null) {
                    FeedShareView feedShareView5 = feedSharePresenter5.getView();
                    if (feedShareView5 != null) {
                        Object data = baseResponse.getData();
                        // If the data is not a FeedData, the cast throws ClassCastException here.
                        feedShareView5.showFeed((FeedData) data);
                        return;
                    }
                    return;
                } else if (baseResponse.getCode() == 8060 || baseResponse.getData() == null) {
                    FeedShareView feedShareView6 = feedSharePresenter5.getView();
                    if (feedShareView6 != null) {
                        feedShareView6.showLoading();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            // Unlike cases 1 and 3, this branch does not record the throwable to Crashlytics.
            default:
                FeedSharePresenter feedSharePresenter6 = this.presenter;
                Throwable throwable3 = (Throwable) obj;
                String message3 = throwable3.getMessage();
                if (message3 != null) {
                    FeedShareView feedShareView7 = feedSharePresenter6.getView();
                    if (feedShareView7 != null) {
                        feedShareView7.showMessage(message3);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
