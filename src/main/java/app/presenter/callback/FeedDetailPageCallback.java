/*
 * Handles paged comment loads for a FeedDetailPresenter. Case 0 shows a loaded page and advances
 * the presenter's page counter. Any other caseIndex passes the refresh flag to the view's refresh
 * indicator.
 */
package app.presenter.callback;

import app.mvp.contract.FeedCommentView;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;

import java.util.List;

public final class FeedDetailPageCallback extends CaseCallback {
    public final int caseIndex;
    public final FeedDetailPresenter presenter;
    public final boolean refresh;

    public FeedDetailPageCallback(FeedDetailPresenter feedDetailPresenter, boolean refresh, int i) {
        this.caseIndex = i;
        this.presenter = feedDetailPresenter;
        this.refresh = refresh;
    }

    @Override
    public final void a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                FeedDetailPresenter feedDetailPresenter = this.presenter;
                boolean refresh = this.refresh;
                List list = (List) obj;
                FeedCommentView feedCommentView = feedDetailPresenter.getView();
                if (feedCommentView != null) {
                    // The flag is true when this load was a refresh or the presenter is still on
                    // page 1; for example, refresh false on page 3 gives false.
                    feedCommentView.showComments(list, refresh || feedDetailPresenter.page == 1);
                }
                // Only a page of 10 or more items advances the counter, even when the view is
                // null. For example, page 2 with 10 items becomes 3, and a shorter page leaves it
                // unchanged.
                if (list.size() >= 10) {
                    feedDetailPresenter.page++;
                    return;
                }
                return;
            default:
                FeedDetailPresenter feedDetailPresenter2 = this.presenter;
                boolean refresh2 = this.refresh;
                FeedCommentView feedCommentView2 = feedDetailPresenter2.getView();
                if (feedCommentView2 != null) {
                    feedCommentView2.setRefreshing(refresh2);
                    return;
                }
                return;
        }
    }
}
