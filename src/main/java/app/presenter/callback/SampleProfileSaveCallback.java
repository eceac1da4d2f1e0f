/*
 * Forwards SampleProfileSavePresenter's RxJava results to a GroupNameView. Id 0 ends editing
 * whatever was emitted, while any other id shows a Throwable's message through showGroupName and,
 * once App.initialized is set, records it with CrashReporter.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.mvp.presenter.SampleProfileSavePresenter;
import app.mvp.contract.GroupNameView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

/**
 * One Consumer serves several streams of the presenter. callbackId picks the branch, so each
 * id has to match the type its stream emits.
 */
public final class SampleProfileSaveCallback implements Consumer {

    /**
     * Set once in the constructor; negative or unlisted values all reach the error branch, so only
     * 0 selects the success path.
     */
    public final int callbackId;
    public final SampleProfileSavePresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                SampleProfileSavePresenter profilePresenter = this.presenter;
                GroupNameView view = profilePresenter.getView();
                if (view != null) {
                    // obj is never read on this path, so the stream may emit any type.
                    view.finishEditing();
                }
                return;
            default:
                SampleProfileSavePresenter profilePresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                GroupNameView view2 = profilePresenter2.getView();
                if (view2 != null) {
                    String message = throwable.getMessage();
                    // Throwable.getMessage may return null; substituting an empty string keeps
                    // showGroupName from receiving null.
                    if (message == null) {
                        message = "";
                    }
                    view2.showGroupName(message);
                }
                if (throwable == null) {
                    return;
                }
                // Errors are displayed even before App.initialized is set, but recorded only
                // after.
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable);
                }
                return;
        }
    }

    public SampleProfileSaveCallback(SampleProfileSavePresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
