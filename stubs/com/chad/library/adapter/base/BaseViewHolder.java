/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseViewHolder),
 * which no registry serves: a row holder that caches its views, sets them, and hands child clicks
 * and long clicks on to its BaseQuickAdapter's listeners with the item's position.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        this.<TextView>getView(viewId).setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        this.<TextView>getView(viewId).setTextColor(color);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    private int itemPosition() {
        return getLayoutPosition() - (adapter == null ? 0 : adapter.getHeaderLayoutCount());
    }

    /** A tap on each of these views reaches the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            if (view == null) continue;
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (adapter != null) adapter.fireChildClick(v, itemPosition());
                }
            });
        }
        return this;
    }

    /** A long press on each of these views reaches the adapter's OnItemLongClickListener. */
    public BaseViewHolder addOnLongClickListener(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            if (view == null) continue;
            view.setLongClickable(true);
            // In the library these long presses go to the adapter's separate
            // OnItemChildLongClickListener, not to OnItemLongClickListener as in this stub, so a
            // row's long-click handler here also receives long presses on its child views.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    return adapter != null && adapter.fireItemLongClick(v, itemPosition());
                }
            });
        }
        return this;
    }
}
