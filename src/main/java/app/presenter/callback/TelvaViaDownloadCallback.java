/*
 * Passes TelvaViaDownloadPresenter's RxJava results to a ContactView, and callbackId chooses the
 * branch in accept. Id 0 shows an emitted List of contacts, and id 3 shows the empty state without
 * reading the emission. Ids 1, 2 and any other id treat the emission as a Throwable and differ
 * only in where the message lands: showMessage, showToast or showSearchHint. Each of them then
 * records the error with CrashReporter once App.initialized is set. A null view skips the display
 * step but not the reporting.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaDownloadPresenter;
import app.mvp.contract.ContactView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class TelvaViaDownloadCallback implements Consumer {

    /**
     * Must match the emitted type: id 0 casts obj to List, ids 1, 2 and any id outside 0 to 3 cast
     * it to Throwable, and id 3 ignores it.
     */
    public final int callbackId;
    public final TelvaViaDownloadPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                TelvaViaDownloadPresenter telvaViaDownloadPresenter = this.presenter;
                List contacts = (List) obj;
                ContactView view = telvaViaDownloadPresenter.getView();
                if (view != null) {
                    // The list is handed over as cast; an empty list is shown as it is rather than
                    // switching to the empty state, which in this class only id 3 triggers.
                    view.showContacts(contacts);
                }
                return;
            case 1:
                TelvaViaDownloadPresenter contactPresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                ContactView contactView2 = contactPresenter2.getView();
                if (contactView2 != null) {
                    String message = throwable.getMessage();
                    // A Throwable without a message yields null from getMessage, and the
                    // empty-string fallback keeps null out of the view; the branches below follow
                    // the same pattern.
                    contactView2.showMessage(message != null ? message : "");
                }
                if (throwable == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable);
                }
                return;

            case 2:
                TelvaViaDownloadPresenter contactPresenter3 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                ContactView contactView3 = contactPresenter3.getView();
                if (contactView3 != null) {
                    String message2 = throwable2.getMessage();
                    contactView3.showToast(message2 != null ? message2 : "");
                }
                if (throwable2 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable2);
                }
                return;

            case 3:
                TelvaViaDownloadPresenter downloadPresenter = this.presenter;
                ContactView contactView4 = downloadPresenter.getView();
                if (contactView4 != null) {
                   // Nothing is cast or read from obj here, so any emission type works with id 3.
                   contactView4.showEmpty();
                }
                return;

            default:
                TelvaViaDownloadPresenter contactPresenter4 = this.presenter;
                Throwable throwable3 = (Throwable) obj;
                ContactView contactView5 = contactPresenter4.getView();
                if (contactView5 != null) {
                    String message3 = throwable3.getMessage();
                    // Any unmatched id, negative ones included, sends the error text to the search
                    // hint rather than to a message or toast.
                    contactView5.showSearchHint(message3 != null ? message3 : "");
                }
                if (throwable3 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable3);
                }
                return;
        }
    }

    public TelvaViaDownloadCallback(TelvaViaDownloadPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
