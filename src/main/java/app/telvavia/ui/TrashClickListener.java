/*
 * Handles clicks on the trash controls of an ExchangeRequestsFragment, with mode choosing the
 * action. Mode 0 opens TelvaViaTrashActivity for a result, passing type 0 and request code 0. Any
 * other mode shows a clear-all confirmation dialog when the adapter has rows, and its confirm
 * button runs TelvaViaSubmitAction; an empty list gets no dialog.
 */
package app.telvavia.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity;
import com.valvario.tradenet.v3.widget.MsgDialog;

import kotlin.jvm.internal.Intrinsics;

public final class TrashClickListener implements View.OnClickListener {

public final ExchangeRequestsFragment fragment;
    /**
     * The mode is set once here and selects the onClick branch.
     */
    public TrashClickListener(ExchangeRequestsFragment f, int m) {
        this.mode = m;
        this.fragment = f;
    }

    public final int mode;
    @Override
    public final void onClick(View view) {
        final var $this = fragment;
        switch (mode) {
        case 0: {
            int requestCode = ExchangeRequestsFragment.requestCode;
            Intrinsics.checkNotNullParameter($this, "this$0");
            Intent intent = new Intent($this.getContext(), TelvaViaTrashActivity.class);
            intent.putExtra("type", 0);
            // The activity's result comes back to this fragment's onActivityResult under request
            // code 0.
            $this.startActivityForResult(intent, 0);
            return;
        }
        default: {
            int requestCode = ExchangeRequestsFragment.requestCode;
            Intrinsics.checkNotNullParameter($this, "this$0");
            BaseQuickAdapter baseQuickAdapter = $this.adapter;
            // An uninitialized adapter throws instead of showing the dialog.
            if (baseQuickAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            } else if (baseQuickAdapter.getItemCount() != 0) {
                TelvaViaSubmitAction telvaViaSubmitAction = new TelvaViaSubmitAction($this);
                MsgDialog msgDialog = new MsgDialog();
                String getStr = $this.getString(R.string.clear_all);
                // checkNotNullExpressionValue throws a NullPointerException naming the expression
                // if getString returned null.
                Intrinsics.checkNotNullExpressionValue(getStr, "getString(R.string.clear_all)");
                msgDialog.setTitle(getStr);
                String getStr2 = $this.getString(R.string.msg_clear_bizcards);
                Intrinsics.checkNotNullExpressionValue(getStr2, "getString(R.string.msg_clear_bizcards)");
                msgDialog.setContent(getStr2);
                // The confirm button reuses the clear_all title text, and the cancel button uses
                // not_now.
                String getStr3 = $this.getString(R.string.clear_all);
                Intrinsics.checkNotNullExpressionValue(getStr3, "getString(R.string.clear_all)");
                msgDialog.confirmText = getStr3;
                String getStr4 = $this.getString(R.string.not_now);
                Intrinsics.checkNotNullExpressionValue(getStr4, "getString(R.string.not_now)");
                msgDialog.cancelText = getStr4;
                // Clearing is left to TelvaViaSubmitAction, attached only to the confirm button.
                msgDialog.setConfirmListener(telvaViaSubmitAction);
                msgDialog.show($this.getChildFragmentManager());
            } else {
                return;
            }
        }}
    }
}
