/*
 * Serves a TelvaViaTrashActivity both as an Rx consumer and as an item-child click listener. As a
 * consumer, mode 0 fills the adapter with the received card list. Any other mode empties the
 * adapter and sets an OK result carrying the trash count and the addCard value. A tap on a row's
 * select control sends a recoverTrash request for that row's card, with TrashRecoverCallback
 * subscribed for success and a shared trash error logger for failure.
 */
package app.telvavia.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity;
import com.daldeno.devbox.core.ext.RxExtKt;

import java.util.List;

import vc.CardApi;
import app.callback.ApiClient;
import app.dispatch.ActionDispatcher;
import app.net.ApiClients;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class TrashActivityCallback implements Consumer, BaseQuickAdapter.OnItemChildClickListener {
    public final TelvaViaTrashActivity activity;

    @Override
    public void accept(Object value) {
        switch (mode) {
            case 0: {
                final TelvaViaTrashActivity $this = activity;
                int defaultType = TelvaViaTrashActivity.defaultType;
                @SuppressWarnings("unchecked")
                var cards = (List<TelvaViaTable>) value;
                Intrinsics.checkNotNullParameter($this, "this$0");
                BaseQuickAdapter baseQuickAdapter = $this.adapter;
                // A null adapter skips the update silently instead of throwing as the fragment
                // callbacks do.
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.setNewData(cards);
                }
                return;
            }
            default: {
                final TelvaViaTrashActivity $this = activity;
                int defaultType = TelvaViaTrashActivity.defaultType;
                Intrinsics.checkNotNullParameter($this, "this$0");
                BaseQuickAdapter baseQuickAdapter = $this.adapter;
                // The list is emptied before the result is built, so trashCount reflects the
                // adapter after clearing.
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.setNewData(null);
                }
                Intent intent = new Intent();
                BaseQuickAdapter currentAdapter = $this.adapter;
                // -1 is Activity.RESULT_OK; trashCount falls back to 0 when there is no adapter.
                $this.setResult(-1,
                        intent.putExtra("trashCount", currentAdapter == null ? 0 : currentAdapter.getItemCount())
                                .putExtra("addCard", $this.getAddCard()));
                return;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        var activity = this.activity;
        int defaultType = TelvaViaTrashActivity.defaultType;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only taps on the select control act; taps on other child views are ignored.
        if (view.getId() == R.id.commonUserSelect) {
            BaseQuickAdapter baseQuickAdapter = activity.adapter;
            // A missing adapter or no item at position i leaves nothing to recover.
            TelvaViaTable item = baseQuickAdapter == null ? null : (TelvaViaTable) baseQuickAdapter.getItem(i);
            if (item != null) {
                int grade = item.getGrade();
                CardApi service = (CardApi) ApiClients.createService(CardApi.class);
                String trash_id = item.getTrash_id();
                // A null trash id is sent as an empty string rather than skipping the request.
                if (trash_id == null) {
                    trash_id = "";
                }
                // Grade, item and position are captured now so the success callback can use them
                // when the asynchronous call completes.
                ApiClient.wrap(service.recoverTrash(trash_id))
                        .compose(RxExtKt.io())
                        .subscribe(new TrashRecoverCallback(grade, item, activity, i), ActionDispatcher.TRASH_ERROR_LOG);
            }
        }
    }

    public final int mode;
    /**
     * The mode picks the accept branch: 0 for a loaded list, any other value for the clearing
     * path.
     */
    public TrashActivityCallback(TelvaViaTrashActivity activity, int m) {
        this.mode = m;
        this.activity = activity;
    }

}
