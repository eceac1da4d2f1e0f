/*
 * Connects EditMyCardPresenter's RxJava streams to a GroupNameView, and callbackId selects the
 * branch in accept. Id 0 ignores the emitted value and calls finishEditing. Any other id treats
 * the value as a Throwable, shows its message through showGroupName and reports it to
 * CrashReporter once App.initialized is set.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.mvp.presenter.EditMyCardPresenter;
import app.mvp.contract.GroupNameView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

public final class EditMyCardCallback implements Consumer {

    /**
     * Only 0 selects the success path; any other value makes accept cast obj to Throwable.
     */
    public final int callbackId;
    public final EditMyCardPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                EditMyCardPresenter editMyCardPresenter = this.presenter;
                GroupNameView groupNameView = editMyCardPresenter.getView();
                if (groupNameView != null) {
                    // The emission itself is not inspected, so any success value ends editing.
                    groupNameView.finishEditing();
                }
                return;

            default:
                EditMyCardPresenter editMyCardPresenter2 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                GroupNameView view = editMyCardPresenter2.getView();
                if (view != null) {
                    String message = throwable2.getMessage();
                    // The error text goes to showGroupName rather than to a toast, and a null
                    // message becomes an empty string.
                    view.showGroupName(message != null ? message : "");
                }
                if (throwable2 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable2);
                }
                return;
        }
    }

    public EditMyCardCallback(EditMyCardPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
