/*
 * Handles the two choices in the post-visibility dialog on the create-post screen. Each choice
 * dismisses the dialog, stores a value in the activity's visibility field and updates the selector
 * label with the matching string. Mode 0 writes 0 and the public text; any other mode writes 1 and
 * the connections text.
 */
package app.feed.click;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SelectConnectionsListener implements View.OnClickListener {
    // 0: post is public, otherwise visible to connections only
    public final int mode;
    public final BaseNiceDialog dialog;
    public final FeedCreatePostActivity activity;

    /** Made inside the dialog, with the dialog's own activity: the create-post screen it is shown on. */
    public SelectConnectionsListener(BaseNiceDialog baseNiceDialog, androidx.fragment.app.FragmentActivity activity, int i) {
        // The cast throws ClassCastException if the dialog is shown on any other activity.
        this(baseNiceDialog, (FeedCreatePostActivity) activity, i);
    }

    public SelectConnectionsListener(BaseNiceDialog baseNiceDialog, FeedCreatePostActivity feedCreatePostActivity, int i) {
        this.mode = i;
        this.dialog = baseNiceDialog;
        this.activity = feedCreatePostActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DialogFragment it = this.dialog;
                FeedCreatePostActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "");
                // The dialog may be null; the choice is still stored and shown.
                if (it != null) {
                    it.dismiss();
                }

                // The field is set and the label updated together, so the stored value and the
                // visible text stay in step.
                activity.visibility = 0;
                ((TextView) activity.findViewById(R.id.tv_create_post_select_connections)).setText(activity.getString(R.string.public_str));
                return;
            default:
                DialogFragment it2 = this.dialog;
                FeedCreatePostActivity postActivity = this.activity;

                Intrinsics.checkNotNullParameter(postActivity, "");
                if (it2 != null) {
                    it2.dismiss();
                }

                postActivity.visibility = 1;
                ((TextView) postActivity.findViewById(R.id.tv_create_post_select_connections)).setText(postActivity.getString(R.string.your_connections));
                return;
        }
    }
}
