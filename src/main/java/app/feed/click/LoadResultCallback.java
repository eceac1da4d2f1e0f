/*
 * Delivers one loaded result to one of three targets, chosen by the constructor used. target is
 * stored as Object and cast back per branch, so the constructor must match the kind of item
 * delivered. In the notification branch the item is a List that either replaces the adapter data
 * on refresh or is appended on load-more, and the matching indicator of er_notification is
 * stopped. In both card branches the item is a TelvaViaTable: it is shown only while the presenter
 * has a view, and on refresh it is also converted with toMyCard and saved through UserSession.
 */
package app.feed.click;

import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.CardDetailsPresenter;
import com.valvario.tradenet.v3.ui.mvp.presenter.NavMyCardPresenter;

import java.util.List;

import app.core.UserSession;
import app.mvp.contract.CardDetailsView;
import app.mvp.contract.ChatNoticeView;
import io.reactivex.functions.Consumer;

/**
 * Receives loaded results: notification pages for the feed notification screen (branch 0)
 * and card data for the card details and my-card presenters (branches 1 and 2).
 */
public final class LoadResultCallback implements Consumer {
    /**
     * 0 for notifications, 1 for card details, 2 for my-card, fixed by constructor parameter
     * order.
     */
    public final int branch;
    public final boolean isRefresh;
    public final Object target;

    public LoadResultCallback(boolean isRefresh, FeedNotificationActivity target) {
        branch = 0;
        this.isRefresh = isRefresh;
        this.target = target;
    }

    public LoadResultCallback(CardDetailsPresenter cardDetailsPresenter, boolean isRefresh) {
        branch = 1;
        target = cardDetailsPresenter;
        this.isRefresh = isRefresh;
    }

    public LoadResultCallback(boolean isRefresh, NavMyCardPresenter navMyCardPresenter) {
        branch = 2;
        this.isRefresh = isRefresh;
        target = navMyCardPresenter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void accept(Object item) {
        switch (branch) {
            case 0: {
                boolean refresh = isRefresh;
                FeedNotificationActivity activity = (FeedNotificationActivity) target;
                List data = (List) item;
                int defaultValue = FeedNotificationActivity.DEFAULT_VALUE;
                // Refresh replaces the list and ends the adapter's load-more state. Load-more
                // appends the data and redraws the whole list.
                if (refresh) {
                    BaseQuickAdapter baseQuickAdapter = activity.adapter;
                    baseQuickAdapter.setNewData(data);
                    BaseQuickAdapter baseQuickAdapter2 = activity.adapter;
                    baseQuickAdapter2.loadMoreComplete();
                    ((EasyRefreshLayout) activity.findViewById(R.id.er_notification)).refreshComplete();
                } else {
                    BaseQuickAdapter baseQuickAdapter3 = activity.adapter;
                    baseQuickAdapter3.addData(data);
                    RecyclerView.Adapter adapter = activity.adapter;
                    adapter.notifyDataSetChanged();
                    EasyRefreshLayout easyRefreshLayout = (EasyRefreshLayout) activity.findViewById(R.id.er_notification);
                    easyRefreshLayout.loadMoreComplete();
                }
                break;
            }
            case 1: {
                CardDetailsPresenter presenter = (CardDetailsPresenter) target;
                boolean refresh = isRefresh;
                TelvaViaTable card = (TelvaViaTable) item;
                CardDetailsView status = presenter.getView();
                if (status != null) {
                    status.showCardInfo(card);
                }
                // Card details shows first and saves afterwards, while the my-card branch saves
                // before showing. In both, saving happens even when no view is attached.
                if (refresh) {
                    UserSession.saveCard(card.toMyCard());
                }
                break;
            }
            case 2: {
                boolean refresh = isRefresh;
                NavMyCardPresenter presenter = (NavMyCardPresenter) target;
                TelvaViaTable card = (TelvaViaTable) item;
                if (refresh) {
                    UserSession.saveCard(card.toMyCard());
                }
                ChatNoticeView status = presenter.getView();
                if (status != null) {
                    status.showCard(card);
                }
                break;
            }
        }
    }
}
