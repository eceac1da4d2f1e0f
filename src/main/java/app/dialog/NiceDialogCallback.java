package app.dialog;

import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

import viewholder.DialogHolder;

/**
 * Fills a NiceDialog's views once its layout is inflated.
 */
public abstract class NiceDialogCallback {
    public abstract void convertView(DialogHolder holder, BaseNiceDialog dialog);
}
