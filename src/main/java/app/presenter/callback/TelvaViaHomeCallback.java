/*
 * Applies results of TelvaViaHomePresenter's RxJava streams to a CardListView. With callbackId 0,
 * a CardCollect is unpacked into the card list and a count taken from getCard_trash_num. Two
 * events carrying the new collected-card and new exchange-request numbers are then posted through
 * EventExtKt. Any other id shows the empty state and records the Throwable with CrashReporter once
 * App.initialized is set.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.CardCollect;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.event.NewCardNumEvent;
import com.valvario.tradenet.v3.event.NewExchangeNumEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaHomePresenter;
import app.mvp.contract.CardListView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public final class TelvaViaHomeCallback implements Consumer {

    /**
     * Only 0 selects the success path; every other value makes accept cast obj to Throwable.
     */
    public final int callbackId;
    public final TelvaViaHomePresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                TelvaViaHomePresenter telvaViaHomePresenter = this.presenter;
                CardCollect cardCollect = (CardCollect) obj;
                CardListView view = telvaViaHomePresenter.getView();
                if (view != null) {
                    List<TelvaViaTable> collected_cards = cardCollect.getCollected_cards();
                    // A null collected_cards becomes Collections.emptyList(), which is immutable,
                    // so showCards never receives null here.
                    if (collected_cards == null) {
                        collected_cards = Collections.emptyList();
                    }
                    view.showCards(collected_cards);
                }
                // The view is fetched again rather than reused, so each UI step checks for an
                // attached view on its own.
                CardListView view2 = telvaViaHomePresenter.getView();
                if (view2 != null) {
                    view2.showCount(cardCollect.getCard_trash_num());
                }
                // Events are posted whether or not a view is attached, so the counts are published
                // even when this presenter has no view.
                EventExtKt.postEvent(new NewCardNumEvent(cardCollect.getNew_collect_card_num()));
                EventExtKt.postEvent(new NewExchangeNumEvent(cardCollect.getNew_exchange_request_num()));
                return;

            default:
                TelvaViaHomePresenter telvaViaHomePresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                CardListView cardListView = telvaViaHomePresenter2.getView();
                if (cardListView != null) {
                    // The error text is not shown; the user sees only the empty state.
                    cardListView.showEmptyState();
                }
                if (throwable == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable);
                }
                return;
        }
    }

    public TelvaViaHomeCallback(TelvaViaHomePresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
