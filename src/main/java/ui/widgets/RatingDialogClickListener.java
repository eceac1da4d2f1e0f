/*
 * Click listener for RatingDialog buttons: action 0 runs suppressAction and any other value runs
 * encourageAction. Each callback gets the dialog as its argument, and then the dialog is
 * dismissed.
 */
package ui.widgets;

import android.view.View;

import com.valvario.tradenet.v3.widget.RatingDialog;

import kotlin.jvm.functions.Function1;

/********************************************************************************
 ** Filename    : RatingDialogClickListener
 ** Brief       : Respond to Rating Dialog Button click events
 ***********************************/
public final class RatingDialogClickListener implements View.OnClickListener {
    public final int action;
    public final RatingDialog dialog;

    public RatingDialogClickListener(RatingDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Function1 callback = this.dialog.suppressAction;
                if (callback != null) {
                    // The raw Function1 receives the dialog itself, so the callback can read or
                    // change it before dismissal.
                    callback.invoke(this.dialog);
                }
                // Dismissal runs even when the callback is null, and only after it returns.
                this.dialog.dismissAllowingStateLoss();
                break;
            }
            default: {
                Function1 callback = this.dialog.encourageAction;
                if (callback != null) {
                    callback.invoke(this.dialog);
                }
                this.dialog.dismissAllowingStateLoss();
                break;
            }
        }
    }
}
