/*
 * Handles the outcomes of loading exchange requests into an ExchangeRequestsFragment, with mode
 * choosing the branch. A loaded CardExchange updates the trash button label, replaces the adapter
 * data, clears the selected cards and posts the new request count. It then calls the presenter's
 * attach or detach on the list container based on whether the list is empty. An error ends the
 * refresh and may record the throwable. Any other mode starts another load.
 */
package app.telvavia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.CardExchange;
import com.valvario.tradenet.v3.event.NewExchangeNumEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter;

import app.callbacks.CardDownloadHost;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ExchangeLoadCallback implements Consumer {

public final ExchangeRequestsFragment fragment;
/**
 * The mode must match what the subscription delivers, a CardExchange for 0 and a Throwable for 1,
 * because accept casts the value without checking it.
 */
public ExchangeLoadCallback( final ExchangeRequestsFragment f, final int m) {
this.mode = m;
this.fragment = f;
}
public final int mode;

    // mode 0: exchange list loaded, 1: loading failed, otherwise reload the requests
    @Override
        public final void accept(Object value) {
        int mode$loadPendingCards = this.mode;
        switch (mode$loadPendingCards) {
            case 0: {
                ExchangeRequestsFragment exchangeRequestsFragment = this.fragment;
                // Throws ClassCastException if a mode-0 callback receives anything other than a
                // CardExchange.
                CardExchange cardExchange = (CardExchange) value;
                int requestCode = ExchangeRequestsFragment.requestCode;
                Intrinsics.checkNotNullParameter(exchangeRequestsFragment, "this$0");
                // A positive trash count puts the number on the trash button, e.g. 3 shows "3";
                // zero or less shows the trash label instead.
                if (cardExchange.getExchange_trash_num() > 0) {
                    TextView textView = (TextView) exchangeRequestsFragment.getView().findViewById(R.id.brTrashBtn);
                    textView.setText(String.valueOf(cardExchange.getExchange_trash_num()));
                } else {
                    ((TextView) exchangeRequestsFragment.getView().findViewById(R.id.brTrashBtn)).setText(exchangeRequestsFragment.getString(R.string.trash));
                }
                BaseQuickAdapter baseQuickAdapter = exchangeRequestsFragment.adapter;
                if (baseQuickAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // All rows are replaced, and the selection is cleared right after because it
                // refers to the rows that were just replaced.
                baseQuickAdapter.setNewData(cardExchange.getData());
                TelvaViaAdapter telvaViaAdapter = exchangeRequestsFragment.adapter;
                if (telvaViaAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                telvaViaAdapter.selectedCards.clear();
                // Null data is posted as a count of 0.
                EventExtKt.postEvent(new NewExchangeNumEvent(cardExchange.getData() == null ? 0 : cardExchange.getData().size()));
                CardDownloadHost cardDownloadHost = exchangeRequestsFragment.presenter;
                // Without a presenter, the attach and detach step is skipped.
                if (cardDownloadHost != null) {
                    BaseQuickAdapter baseQuickAdapter2 = exchangeRequestsFragment.adapter;
                    if (baseQuickAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    } else if (baseQuickAdapter2.getItemCount() != 0 || cardDownloadHost.getAttached()) {
                        BaseQuickAdapter baseQuickAdapter3 = exchangeRequestsFragment.adapter;
                        if (baseQuickAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        } else if (baseQuickAdapter3.getItemCount() > 0 && cardDownloadHost.getAttached()) {
                            cardDownloadHost.detach(exchangeRequestsFragment.getView().findViewById(R.id.brRecyclerContainer));
                        }
                    } else {
                        cardDownloadHost.attach(exchangeRequestsFragment.getView().findViewById(R.id.brRecyclerContainer));
                    }
                }
                ((EasyRefreshLayout) exchangeRequestsFragment.getView().findViewById(R.id.brRefreshLayout)).refreshComplete();
                return;
            }
            case 1: {
                Fragment fragment = this.fragment;
                Throwable th = (Throwable) value;
                int requestCode2 = ExchangeRequestsFragment.requestCode;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((EasyRefreshLayout) fragment.getView().findViewById(R.id.brRefreshLayout)).refreshComplete();
                // A null throwable still ends the refresh but is not reported; reporting also
                // needs the app-wide crashReportEnabled flag.
                if (th != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(th);
                    }
                }
                return;
            }
        }
        // Reached only for modes other than 0 and 1, since both of those branches return.
        ExchangeRequestsFragment fragment2 = this.fragment;
        int requestCode3 = ExchangeRequestsFragment.requestCode;
        Intrinsics.checkNotNullParameter(fragment2, "this$0");
        fragment2.loadRequests();
    }
}
