/*
 * Shows a frame layout while the watched view has focus and hides it when focus leaves. It is used
 * on either the detail screen or the share screen, and both modes behave the same.
 */
package app.feed.click;

import android.view.View;
import android.widget.FrameLayout;

import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity;

public final class FocusVisibilityListener implements View.OnFocusChangeListener {
    // 0: detail screen, otherwise share screen
    public final int mode;
    public final FrameLayout layout;

    public FocusVisibilityListener(FrameLayout frameLayout, int i) {
        this.mode = i;
        this.layout = frameLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                FrameLayout detailLayout = this.layout;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

                // 0 is View.VISIBLE. The 8 below is View.GONE, so losing focus also removes the
                // layout from layout space, not just from sight.
                if (hasFocus) {
                    detailLayout.setVisibility(0);
                    return;
                }

                detailLayout.setVisibility(8);
                return;
            default:
                FrameLayout shareLayout = this.layout;
                FeedShareActivity.ShareLauncher shareLauncher = FeedShareActivity.launcher;

                if (hasFocus) {
                    shareLayout.setVisibility(0);
                    return;
                }

                shareLayout.setVisibility(8);
                return;
        }
    }
}
