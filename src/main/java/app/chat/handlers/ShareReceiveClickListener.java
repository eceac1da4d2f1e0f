/*
 * Handles two buttons on the share-receive screen, both working on the adapter's selected chips.
 * Action 0 shows a toast listing the first names of the selected chips. Any other action clears
 * the selection and refreshes the list. The adapter must be set before a click, or an
 * uninitialized-property exception is thrown.
 */
package app.chat.handlers;

import android.view.View;

import com.valvario.tradenet.v3.bean.SearchChip;
import com.valvario.tradenet.v3.ui.adapter.ShareReceiveAdapter;
import com.valvario.tradenet.v3.ui.chat.ShareReceiveActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class ShareReceiveClickListener implements View.OnClickListener {

    public final int action;
    public final ShareReceiveActivity activity;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ShareReceiveActivity shareActivity = activity;
                int index = ShareReceiveActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(shareActivity, "");
                ShareReceiveAdapter shareReceiveAdapter = shareActivity.adapter;
                if (shareReceiveAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                StringBuffer buffer = new StringBuffer();
                // Every name is followed by a comma, so selecting Ann and Bo shows "Ann,Bo,". An
                // empty selection shows an empty toast.
                Iterator it = shareReceiveAdapter.selectedChips.iterator();
                while (it.hasNext()) {
                    SearchChip shareReceive = (SearchChip) it.next();
                    buffer.append(shareReceive.getFirst_name() + ",");
                }
                ActivityExtKt.toast(shareActivity, "" + buffer);
                break;
            }
            default: {
                ShareReceiveActivity shareActivity = activity;
                int index = ShareReceiveActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(shareActivity, "");
                ShareReceiveAdapter shareReceiveAdapter2 = shareActivity.adapter;
                if (shareReceiveAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                // The selection is cleared first and notifyDataSetChanged runs after it, so the
                // rows are redrawn without their selection marks.
                shareReceiveAdapter2.selectedChips.clear();
                ShareReceiveAdapter shareReceiveAdapter3 = shareActivity.adapter;
                if (shareReceiveAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                shareReceiveAdapter3.notifyDataSetChanged();
                break;
            }
        }
    }

    public ShareReceiveClickListener(ShareReceiveActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
