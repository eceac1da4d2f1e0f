/*
 * Runnable that hides or shows a LoadingProgressBar when it runs: action 0 hides, and any other
 * value shows.
 */
package ui.widgets;

import android.view.View;

import com.valvario.tradenet.v3.widget.LoadingProgressBar;

/********************************************************************************
 ** Filename    : LoadingProgressBarTask
 ** Brief       : Show/hide progressbar
 ***********************************/
public final class LoadingProgressBarTask implements Runnable {
    public final int action;
    public final LoadingProgressBar owner;

    public LoadingProgressBarTask(LoadingProgressBar owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Hide
                owner.setMPostedHide(false);
                owner.setMStartTime(-1L);
                owner.setVisibility(View.GONE);
                break;
            default:
                // Show, unless the bar was dismissed in the meantime
                owner.setMPostedShow(false);
                if (!owner.getMDismissed()) {
                    // Records when the bar became visible, in milliseconds from
                    // System.currentTimeMillis.
                    owner.setMStartTime(System.currentTimeMillis());
                    owner.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
