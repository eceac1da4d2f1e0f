/*
 * Turns a tap on a notification row into navigation. The tapped position indexes this listener's
 * adapter data, the row's article id is converted to text, and the detail screen is started with
 * it under the "data" extra, using the list view's context.
 */
package app.feed.click;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.bean.FeedNotificationBean;
import com.valvario.tradenet.v3.ui.adapter.FeedNotificationAdapter;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity;

import app.intents.IntentBuilder;
import extras.Extra;

/** Opens the article of a tapped feed notification. */
public final class FeedNotificationItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final FeedNotificationAdapter adapter;
    public final RecyclerView recyclerView;

    public FeedNotificationItemClickListener(FeedNotificationAdapter feedNotificationAdapter, RecyclerView recyclerView) {
        adapter = feedNotificationAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int defaultValue = FeedNotificationActivity.DEFAULT_VALUE;
        // Position i indexes the adapter stored at construction, not the baseQuickAdapter
        // argument, so it must lie within that adapter's data list or List.get throws.
        final String string = String.valueOf(((FeedNotificationBean) adapter.getData().get(i)).getArticle_id());
        final Context context = recyclerView.getContext();
        // When the RecyclerView has no context, nothing is started.
        if (context != null) {
            IntentBuilder.startActivity(context, FeedDetailActivity.class, new Extra[] { new Extra<>("data", string) });
        }
    }
}
