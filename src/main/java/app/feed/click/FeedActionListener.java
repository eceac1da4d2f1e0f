/*
 * Handles a click on the shared-feed area of the detail screen, with the action chosen by mode.
 * Mode 0 opens a new detail screen for the shared feed, found by its id. Any other mode opens the
 * activity's more-options dialog for that feed. The activity and the feed are fixed at
 * construction, so each instance serves a single view.
 */
package app.feed.click;

import android.view.View;

import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FeedActionListener implements View.OnClickListener {
    // 0: open the shared feed, otherwise show its menu
    public final int mode;
    public final FeedDetailActivity activity;
    public final FeedData feed;

    public FeedActionListener(FeedDetailActivity feedDetailActivity, FeedData feedData, int i) {
        this.mode = i;
        this.activity = feedDetailActivity;
        this.feed = feedData;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is tested; every other value, negatives included, takes the menu branch.
        switch (this.mode) {
            case 0:
                FeedDetailActivity activity = this.activity;
                FeedData shareFeed = this.feed;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(activity, "");
                Intrinsics.checkNotNullParameter(shareFeed, "$shareFeed");
                FeedDetailActivity.Launcher.start(activity, shareFeed.getId());
                return;
            default:
                FeedDetailActivity detailActivity = this.activity;
                FeedData shareFeed2 = this.feed;
                FeedDetailActivity.Launcher launcher2 = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(detailActivity, "");
                Intrinsics.checkNotNullParameter(shareFeed2, "$shareFeed");
                // Passes null as the second argument, whereas the comment list passes the tapped
                // comment to this same method.
                detailActivity.showMoreDialog(shareFeed2, null);
                return;
        }
    }
}
