package app.dialog;

import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

import viewholder.DialogHolder;

/**
 * Fills a NiceDialog's views once its layout is inflated.
 */
public abstract class NiceDialogCallback {
    /** Fills the views; a callback overrides this or bindDialogView, which it calls. */
    public void convertView(DialogHolder holder, BaseNiceDialog dialog) {
        bindDialogView(holder, dialog);
    }

    /** The name the post detail's more-menu fills the views under. */
    public void bindDialogView(DialogHolder holder, BaseNiceDialog dialog) {
    }
}
