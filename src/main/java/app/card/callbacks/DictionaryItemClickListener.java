package app.card.callbacks;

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
        q.f_2.h(dictionaryActivity, "");
        dictionaryActivity.finish();
        BaseQuickAdapter baseQuickAdapter2 = dictionaryActivity.dictAdapter;
        if (baseQuickAdapter2 == null) {
            q.f_2.p("dictAdapter");
            throw null;
        }
        Object item = baseQuickAdapter2.getItem(position);
        q.f_2.f(item);
        EventExtKt.postEvent(new DictionarySelectEvent(selectType, (lf.f_2) item));
    }

    public final DictionaryActivity activity;
    public final int selectType;
    public DictionaryItemClickListener(DictionaryActivity activity, int selectType) {
        this.activity = activity;
        this.selectType = selectType;
    }

}
