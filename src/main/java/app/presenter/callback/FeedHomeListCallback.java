/*
 * Handles feed list loads for a FeedHomePresenter. Case 0 receives a page of feeds, case 1 a load
 * error, and any other caseIndex sets the refresh indicator and starts loadData. The refresh flag
 * given at construction decides whether a page replaces or extends the list and whether an error
 * empties it. The presenter's pageIndex is the shared state this class advances.
 */
package app.presenter.callback;

import app.mvp.contract.FeedListView;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter;

import java.util.List;

public final class FeedHomeListCallback extends CaseCallback {
    public final int caseIndex;
    public final FeedHomePresenter presenter;
    public final boolean refresh;

    public FeedHomeListCallback(FeedHomePresenter feedHomePresenter, boolean refresh, int i) {
        this.caseIndex = i;
        this.presenter = feedHomePresenter;
        this.refresh = refresh;
    }

    /**
     * Shorthand that fixes caseIndex at 1, the error branch.
     */
    public FeedHomeListCallback(boolean refresh, FeedHomePresenter feedHomePresenter) {
        this.caseIndex = 1;
        this.refresh = refresh;
        this.presenter = feedHomePresenter;
    }

    @Override
    public final void a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                FeedHomePresenter feedHomePresenter = this.presenter;
                boolean refresh = this.refresh;
                List list = (List) obj;
                // The count is checked before display and whether or not a view exists. For
                // example, 10 items on index 2 give 3, while 6 items leave 2.
                if (list.size() >= 10) {
                    feedHomePresenter.pageIndex++;
                }
                // refresh true shows the list in place of the old one; false appends it.
                if (refresh) {
                    FeedListView feedListView = feedHomePresenter.getView();
                    if (feedListView != null) {
                        feedListView.showFeeds(list);
                        return;
                    }
                    return;
                }
                FeedListView feedListView2 = feedHomePresenter.getView();
                if (feedListView2 != null) {
                    feedListView2.appendFeeds(list);
                    return;
                }
                return;
            case 1:
                boolean refresh2 = this.refresh;
                FeedHomePresenter feedHomePresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                // Only a failed refresh swaps the list for the empty state; a failed append keeps
                // what is already shown.
                if (refresh2) {
                    FeedListView feedListView3 = feedHomePresenter2.getView();
                    if (feedListView3 != null) {
                        feedListView3.showEmptyState();
                    }
                }
                if (throwable != null) {
                    // Crashlytics is used only once App.initialized is set, and a null throwable
                    // is never recorded.
                    if (App.initialized) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                        return;
                    }
                    return;
                }
                return;
            default:
                FeedHomePresenter feedHomePresenter3 = this.presenter;
                boolean refresh3 = this.refresh;
                FeedListView feedListView4 = feedHomePresenter3.getView();
                if (feedListView4 != null) {
                    feedListView4.setRefreshing(refresh3);
                }
                // loadData runs after the indicator is set, even when the view is null.
                feedHomePresenter3.loadData();
                return;
        }
    }
}
