/*
 * Wraps one dialog's root view and caches its children by id in a SparseArray. getView searches
 * the tree once per id, and setOnClickListener goes through it.
 */
package viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of a dialog's layout, looked up by id once and kept.
 */
public class DialogHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A failed lookup is stored as null, and SparseArray.get returns null for it, so a missing
        // id is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (T) view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // An id not in the layout gives null here, and the call then throws NullPointerException.
        getView(viewId).setOnClickListener(listener);
    }
}
