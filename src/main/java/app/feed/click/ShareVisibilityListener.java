/*
 * Records the audience picked in the share dialog on the activity and shows the matching label.
 * Each click dismisses the dialog when present, writes shareType 0 or 1 into FeedShareActivity,
 * where the post action later reads it, and sets tv_share_select_connections to public_str or
 * your_connections.
 */
package app.feed.click;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

/**
 * Applies the audience chosen in the share dialog: public (0) or connections only (other values).
 */
public final class ShareVisibilityListener implements View.OnClickListener {
    public final BaseNiceDialog dialog;
    public final FeedShareActivity activity;
    /**
     * 0 gives public; any other value, not only 1, gives connections.
     */
    public final int visibility;

    public ShareVisibilityListener(BaseNiceDialog baseNiceDialog, FeedShareActivity feedShareActivity, int i) {
        visibility = i;
        dialog = baseNiceDialog;
        activity = feedShareActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (visibility) {
            case 0: {
                DialogFragment dialog = this.dialog;
                FeedShareActivity activity = this.activity;
                // A null dialog is allowed, and the choice is still applied.
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.shareType = 0;
                ((TextView) activity.findViewById(R.id.tv_share_select_connections)).setText(activity.getString(R.string.public_str));
                break;
            }
            default: {
                DialogFragment dialog = this.dialog;
                FeedShareActivity activity = this.activity;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.shareType = 1;
                ((TextView) activity.findViewById(R.id.tv_share_select_connections)).setText(activity.getString(R.string.your_connections));
                break;
            }
        }
    }
}
