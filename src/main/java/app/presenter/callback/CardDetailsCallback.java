/*
 * Turns emissions from CardDetailsPresenter's RxJava streams into calls on its CardDetailsView,
 * and callbackId, fixed at construction, chooses the branch in accept. Ids 0, 2 and 3 handle a
 * Throwable identically: the message goes to showMessage, and the error is sent to CrashReporter
 * once App.initialized is set. Id 4 shows a loading state and id 1 shows a localized text; both
 * ignore the emitted object. Id 5 shows a BaseResponse's msg as a remark, and any other id shows
 * an error's message through showRemark and reports it the same way. The view is looked up on each
 * call, and when it is null the UI step is skipped.
 */
package app.presenter.callback;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.ui.mvp.presenter.CardDetailsPresenter;
import app.mvp.contract.CardDetailsView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

public final class CardDetailsCallback implements Consumer {

    /**
     * The value must fit the emitted type: ids 0, 2, 3 and any id outside 0 to 5 cast obj to
     * Throwable, id 5 casts it to BaseResponse, and ids 1 and 4 never read it.
     */
    public final int callbackId;
    public final CardDetailsPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                CardDetailsPresenter cardDetailsPresenter = this.presenter;
                Throwable throwable = (Throwable) obj;
                CardDetailsView cardDetailsView = cardDetailsPresenter.getView();
                if (cardDetailsView != null) {
                    String message = throwable.getMessage();
                    // getMessage can return null, for example for an exception created without a
                    // message; the empty string keeps the view from receiving null.
                    cardDetailsView.showMessage(message != null ? message : "");
                }
                if (throwable == null) {
                    return;
                }
                // Crash reporting is gated on App.initialized, so errors that arrive before that
                // are displayed but not recorded.
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable);
                }
                return;

            case 1:
                CardDetailsPresenter cardDetailsPresenter2 = this.presenter;
                CardDetailsView cardDetailsView2 = cardDetailsPresenter2.getView();
                if (cardDetailsView2 != null) {
                    // The emitted value is not read here; any emission on this stream shows the
                    // same text, fetched from the application Context.
                    String string = App.getContext().getString(R.string.invitation_sent);
                    cardDetailsView2.showMessage(string);
                }
                return;
            case 2:
                CardDetailsPresenter cardDetailsPresenter3 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                CardDetailsView cardDetailsView3 = cardDetailsPresenter3.getView();
                if (cardDetailsView3 != null) {
                    String message2 = throwable2.getMessage();
                    cardDetailsView3.showMessage(message2 != null ? message2 : "");
                }
                if (throwable2 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable2);
                }
                return;
            case 3:
                CardDetailsPresenter cardDetailsPresenter4 = this.presenter;
                Throwable throwable4 = (Throwable) obj;
                CardDetailsView cardDetailsView5 = cardDetailsPresenter4.getView();
                if (cardDetailsView5 != null) {
                    String message4 = throwable4.getMessage();
                    cardDetailsView5.showMessage(message4 != null ? message4 : "");
                }
                if (throwable4 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable4);
                }
                return;
            case 4:
                CardDetailsPresenter loadingPresenter = this.presenter;
                CardDetailsView loadingView = loadingPresenter.getView();
                if (loadingView != null) {
                    // obj is ignored; the view is only switched to its loading state.
                    loadingView.showLoading();
                }
                return;
            case 5:
                CardDetailsPresenter cardDetailsPresenter5 = this.presenter;
                BaseResponse baseResponse = (BaseResponse) obj;
                CardDetailsView cardDetailsView7 = cardDetailsPresenter5.getView();
                if (cardDetailsView7 != null) {
                    String msg = baseResponse.getMsg();
                    // A null msg becomes an empty string, so showRemark gets no null from this
                    // branch.
                    if (msg == null) {
                        msg = "";
                    }
                    cardDetailsView7.showRemark(msg);
                }
                return;
            default:
                CardDetailsPresenter cardDetailsPresenter6 = this.presenter;
                Throwable throwable5 = (Throwable) obj;
                CardDetailsView cardDetailsView8 = cardDetailsPresenter6.getView();
                if (cardDetailsView8 != null) {
                    String message5 = throwable5.getMessage();
                    // Unlike ids 0, 2 and 3, the error text goes to showRemark, the same slot that
                    // id 5 fills on success.
                    cardDetailsView8.showRemark(message5 != null ? message5 : "");
                }
                if (throwable5 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable5);
                }
                return;
        }
    }

    public CardDetailsCallback(CardDetailsPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
