package app.card.callbacks;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.event.DictionarySelectEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.ui.card.DictionaryActivity;

public final class DictionaryItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        DictionaryActivity dictionaryActivity = this.activity;
        int selectType = this.selectType;
        int defaultCode = DictionaryActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(dictionaryActivity, "");
        dictionaryActivity.finish();
        BaseQuickAdapter baseQuickAdapter2 = dictionaryActivity.dictAdapter;
        if (baseQuickAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dictAdapter");
            throw null;
        }
        Object item = baseQuickAdapter2.getItem(position);
        Intrinsics.checkNotNull(item);
        EventExtKt.postEvent(new DictionarySelectEvent(selectType, (Pair) item));
    }

    public final DictionaryActivity activity;
    public final int selectType;
    public DictionaryItemClickListener(DictionaryActivity activity, int selectType) {
        this.activity = activity;
        this.selectType = selectType;
    }

}
