/*
 * Lets a caller build a dialog without subclassing. The chained setters store the layout id and
 * the callback that BaseNiceDialog's onCreateView uses to inflate and fill the dialog.
 */
package com.valvario.tradenet.v3.widget.dialogFragment;

import app.dialog.NiceDialogCallback;
import viewholder.DialogHolder;

/**
 * A dialog put together by its caller: the layout in layoutId, filled by convertListener.
 */
public class NiceDialog extends BaseNiceDialog {
    public int layoutId;
    public NiceDialogCallback convertListener;

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(NiceDialogCallback convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(DialogHolder holder, BaseNiceDialog dialog) {
        // Without a callback, the inflated layout is shown unfilled.
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }
}
