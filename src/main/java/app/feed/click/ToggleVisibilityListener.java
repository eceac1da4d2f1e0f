/*
 * Makes a frame layout visible when a view is clicked, on the detail or the share screen. Both
 * modes do the same thing, and nothing here hides the layout again.
 */
package app.feed.click;

import android.view.View;
import android.widget.FrameLayout;

import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity;

public final class ToggleVisibilityListener implements View.OnClickListener {
    // 0: detail screen, otherwise share screen
    public final int mode;
    public final FrameLayout layout;

    public ToggleVisibilityListener(FrameLayout frameLayout, int i) {
        this.mode = i;
        this.layout = frameLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FrameLayout detailLayout = this.layout;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;
                // 0 is View.VISIBLE. The value is only set, never toggled, so repeated clicks
                // leave the layout shown.
                detailLayout.setVisibility(0);
                return;
            default:
                FrameLayout shareLayout = this.layout;
                FeedShareActivity.ShareLauncher shareLauncher = FeedShareActivity.launcher;
                shareLayout.setVisibility(0);
                return;
        }
    }
}
