package app.card.callbacks;

import android.app.Activity;

import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter;
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity;
import com.valvario.tradenet.v3.widget.MsgDialog;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import java.util.Collection;

public final class ManageBizCardsClickListener implements android.view.View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.kind) {
            case 0 -> {
                ManageBizCardsActivity activity = this.activity;
                int i = ManageBizCardsActivity.DEFAULT_SORT;
                CommonUserAdapter commonUserAdapter = activity.adapter;
                if (commonUserAdapter == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                Collection selectedCards = commonUserAdapter.editSelectedCards;
                if (selectedCards == null || selectedCards.isEmpty()) {
                    String string = activity.getString(com.dovecard.app.R.string.please_select_item_to_continue);
                    ActivityExtKt.toast(activity, string);
                    return;
                }
                MsgDialog msgDialog = new MsgDialog();
                String string2 = activity.getString(com.dovecard.app.R.string.title_delete_telvavia);
                msgDialog.setContent(string2);
                String string3 = activity.getString(com.dovecard.app.R.string.delete);
                msgDialog.setPositiveText(string3);
                String string4 = activity.getString(com.dovecard.app.R.string.cancel);
                msgDialog.setNegativeText(string4);
                msgDialog.setConfirmListener(new DeleteSelectedCardsJob(activity));
                msgDialog.show(activity.getSupportFragmentManager());
                return;
            }
            default -> {
                Activity activity2 = this.activity;
                int i2 = ManageBizCardsActivity.DEFAULT_SORT;
                activity2.finish();
                return;
            }
        }
    }

    public final int kind;
    public final ManageBizCardsActivity activity;
    public ManageBizCardsClickListener(ManageBizCardsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
