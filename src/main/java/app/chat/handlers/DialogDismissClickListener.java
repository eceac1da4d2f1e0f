/*
 * Applies one of the four filter choices of a dialog to the add-group-member list. Each instance
 * is bound to one choice index: on click it dismisses the dialog if there is one, then calls
 * filterBizCards with that index.
 */
package app.chat.handlers;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissClickListener implements View.OnClickListener {

    /**
     * 0, 1 and 2 pass through as the filter index, and any other value becomes 3.
     */
    public final int action;
    public final BaseNiceDialog dialog;
    public final AddGroupMemberActivity activity;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                DialogFragment fragment = dialog;
                AddGroupMemberActivity owner = activity;
                int none = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(owner, "");
                // The dialog may be null, and in that case only the filter is applied.
                if (fragment != null) {
                    fragment.dismiss();
                }
                // The filter runs after dismiss(), so it is applied even though the dialog is
                // closing.
                owner.filterBizCards(0);
                break;
            }
            case 1: {
                DialogFragment fragment = dialog;
                AddGroupMemberActivity owner = activity;
                int none = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(owner, "");
                if (fragment != null) {
                    fragment.dismiss();
                }
                owner.filterBizCards(1);
                break;
            }
            case 2: {
                DialogFragment fragment = dialog;
                AddGroupMemberActivity owner = activity;
                int none = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(owner, "");
                if (fragment != null) {
                    fragment.dismiss();
                }
                owner.filterBizCards(2);
                break;
            }
            default: {
                DialogFragment fragment = dialog;
                AddGroupMemberActivity owner = activity;
                int none = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(owner, "");
                if (fragment != null) {
                    fragment.dismiss();
                }
                owner.filterBizCards(3);
                break;
            }
        }
    }

    public DialogDismissClickListener(BaseNiceDialog dialog, AddGroupMemberActivity activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }
}
