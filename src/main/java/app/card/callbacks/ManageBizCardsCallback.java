package app.card.callbacks;

import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.bean.CardCollect;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter;
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import java.util.ArrayList;

import ui.widgets.EmptyView;

public final class ManageBizCardsCallback implements io.reactivex.functions.Consumer<Object> {

    @Override
    public final void accept(Object p0) {
        switch (this.kind) {
            case 0:
                ManageBizCardsActivity activity = this.activity;
                Throwable th = (Throwable) p0;
                int defaultSort = ManageBizCardsActivity.DEFAULT_SORT;
                th.printStackTrace();
                String message = th.getMessage();
                if (message != null) {
                    ActivityExtKt.toast(activity, message);
                    return;
                }
                return;
            case 1:
                ManageBizCardsActivity activity2 = this.activity;
        CardCollect cardCollect = (CardCollect) p0;
        int i2 = ManageBizCardsActivity.DEFAULT_SORT;
                ArrayList<TelvaViaTable> collectedCards = (ArrayList) cardCollect.getCollected_cards();
                activity2.bizCards = collectedCards == null ? new ArrayList<>() : collectedCards;
        CommonUserAdapter commonUserAdapter = activity2.adapter;
        if (commonUserAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        int size = commonUserAdapter.editSelectedCards.size();
        if (size > 0) {
            ((Button) activity2.findViewById(com.dovecard.app.R.id.bizCardsEditDeleteBtn)).setText(activity2.getString(com.dovecard.app.R.string.delete) + "(" + size + ")");
            ((Button) activity2.findViewById(com.dovecard.app.R.id.bizCardsEditDeleteBtn)).setEnabled(true);
        } else {
            ((Button) activity2.findViewById(com.dovecard.app.R.id.bizCardsEditDeleteBtn)).setText(activity2.getString(com.dovecard.app.R.string.delete) + "(0)");
            ((Button) activity2.findViewById(com.dovecard.app.R.id.bizCardsEditDeleteBtn)).setEnabled(false);
        }
        BaseQuickAdapter baseQuickAdapter = activity2.adapter;
        if (baseQuickAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        baseQuickAdapter.setNewData(activity2.bizCards);
        BaseQuickAdapter baseQuickAdapter2 = activity2.adapter;
        if (baseQuickAdapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        String string = activity2.getString(com.dovecard.app.R.string.no_search_results);
        EmptyView emptyView = new EmptyView(activity2, string, 0);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        baseQuickAdapter2.setEmptyView(emptyView);
                return;
            default:
                ManageBizCardsActivity activity3 = this.activity;
                Throwable th2 = (Throwable) p0;
                int defaultSort2 = ManageBizCardsActivity.DEFAULT_SORT;
                th2.printStackTrace();
                String message2 = th2.getMessage();
                if (message2 != null) {
                    ActivityExtKt.toast(activity3, message2);
                    return;
                }
                return;
        }
    }

    public final int kind;
    public final ManageBizCardsActivity activity;
    public ManageBizCardsCallback(ManageBizCardsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
