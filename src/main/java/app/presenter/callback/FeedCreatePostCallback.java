/*
 * Maps emissions from FeedCreatePostPresenter's RxJava streams onto FeedDetailView calls, choosing
 * the branch by the callbackId fixed at construction. Ids 0 and 1 log the error's stack trace and
 * show a fixed localized failure text without reporting the error. Id 2 shows loading, id 4 shows
 * an emitted FeedData, and id 5 signals onPostCreated. Id 3 and any other id show the error's own
 * message, skipped when it is null, and report the error to CrashReporter when App.initialized is
 * set.
 */
package app.presenter.callback;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedCreatePostPresenter;
import app.mvp.contract.FeedDetailView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

public final class FeedCreatePostCallback implements Consumer {

    /**
     * Ids 0, 1, 3 and anything outside 0 to 5 cast obj to Throwable, id 4 casts it to FeedData,
     * and ids 2 and 5 never read it.
     */
    public final int callbackId;
    public final FeedCreatePostPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                FeedCreatePostPresenter uploadPresenter = this.presenter;
                Throwable throwable = (Throwable) obj;

                FeedDetailView uploadView;

                // The stack trace is printed before the view lookup, so it is logged even when no
                // view is attached; this branch does not report to CrashReporter.
                throwable.printStackTrace();
                uploadView = uploadPresenter.getView();
                if (uploadView != null) {
                    // The error's own message is not shown; the user sees the same localized text
                    // whatever failed.
                    String uploadError = App.getContext().getString(R.string.uploaed_failed);
                    uploadView.showError(uploadError);
                }
                return;
            case 1:
                FeedCreatePostPresenter feedCreatePostPresenter = this.presenter;
                Throwable throwable2 = (Throwable) obj;

                FeedDetailView feedDetailView2;

                throwable2.printStackTrace();
                feedDetailView2 = feedCreatePostPresenter.getView();
                if (feedDetailView2 != null) {
                    String uploadError2 = App.getContext().getString(R.string.uploaed_failed);
                    feedDetailView2.showError(uploadError2);
                }
                return;
            case 2:
                FeedCreatePostPresenter feedCreatePostPresenter2 = this.presenter;
                FeedDetailView feedDetailView = feedCreatePostPresenter2.getView();
                if (feedDetailView != null) {
                    feedDetailView.showLoading();
                }
                return;
            case 3:
                FeedCreatePostPresenter postPresenter = this.presenter;
                Throwable postError = (Throwable) obj;

                String error;
                FeedDetailView errorView;

                // A null message skips the display step entirely instead of falling back to an
                // empty string; the reporting below still runs.
                error = postError.getMessage();
                if (error != null) {
                    errorView = postPresenter.getView();
                    if (errorView != null) {
                        errorView.showError(error);
                    }
                }

                if (App.initialized) {
                    CrashReporter.getInstance().recordException(postError);
                }
                return;
            case 4:
                FeedCreatePostPresenter feedPresenter = this.presenter;

                FeedData feedData;
                feedData = (FeedData) obj;

                FeedDetailView feedDetailView3;

                feedDetailView3 = feedPresenter.getView();
                if (feedDetailView3 != null) {
                    // The FeedData emitted by the stream is passed to showFeed unchanged.
                    feedDetailView3.showFeed(feedData);
                }
                return;
            case 5:
                FeedCreatePostPresenter createdPresenter = this.presenter;
                FeedDetailView createdView = createdPresenter.getView();
                if (createdView != null) {
                    // The emitted value is ignored; any emission on this stream leads to
                    // onPostCreated.
                    createdView.onPostCreated();
                }
                return;
            default:
                FeedCreatePostPresenter failedPresenter = this.presenter;

                Throwable failure = (Throwable) obj;
                String string;
                FeedDetailView failureView;

                // Same logic as id 3: the view is consulted only when the message is non-null, and
                // the error is recorded whether or not a view exists.
                string = failure.getMessage();
                if (string != null) {
                    failureView = failedPresenter.getView();
                    if (failureView != null) {
                        failureView.showError(string);
                    }
                }

                if (App.initialized) {
                    CrashReporter.getInstance().recordException(failure);
                }
                return;
        }
    }

    public FeedCreatePostCallback(FeedCreatePostPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
