/*
 * Routes results from AddGroupMemberPresenter's RxJava streams to its CardMemberView, and the
 * callbackId fixed at construction decides how accept treats the emitted object. Id 0 expects a
 * List of cards and shows it. Id 1 and every other id expect a Throwable and show its message as a
 * toast. Id 1 also reports the error to CrashReporter, while other ids print the stack trace
 * instead. Each branch fetches the view at call time and skips the UI step when it is null.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter;
import app.mvp.contract.CardMemberView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class AddGroupMemberCallback implements Consumer {

    /**
     * Selects the branch in accept, so it must match what the subscribed stream emits; handing id
     * 0 a Throwable would fail the List cast with ClassCastException.
     */
    public final int callbackId;
    public final AddGroupMemberPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                AddGroupMemberPresenter memberPresenter = this.presenter;
                List cards = (List) obj;
                CardMemberView view3 = memberPresenter.getView();
                if (view3 != null) {
                    view3.showGroupMembers(cards);
                }
                return;
            case 1:
                AddGroupMemberPresenter memberPresenter2 = this.presenter;
                Throwable error = (Throwable) obj;
                CardMemberView view2 = memberPresenter2.getView();
                if (view2 != null) {
                    String errorMessage = error.getMessage();
                    // A Throwable built without a message returns null from getMessage, so an
                    // empty toast is shown rather than passing null to the view.
                    String message = errorMessage != null ? errorMessage : "";
                    view2.showToast(message);
                }
                if (error == null) {
                    return;
                }

                // Reporting happens only once App.initialized is set; before that the error is
                // shown but not recorded.
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(error);
                }
                return;
            default:
                AddGroupMemberPresenter memberPresenter3 = this.presenter;
                Throwable throwable = (Throwable) obj;
                // Unlike id 1, this branch prints the stack trace and does not report to
                // CrashReporter.
                throwable.printStackTrace();
                CardMemberView view = memberPresenter3.getView();
                if (view != null) {
                    String throwableMessage = throwable.getMessage();
                    view.showToast(throwableMessage != null ? throwableMessage : "");
                }
                return;
        }
    }

    public AddGroupMemberCallback(AddGroupMemberPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
