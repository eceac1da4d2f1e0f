/*
 * Click listener for MsgDialog buttons: runs the dialog's primary or secondary callback, chosen by
 * action, and then dismisses the dialog with dismissAllowingStateLoss.
 */
package ui.widgets;

import android.view.View;

import com.valvario.tradenet.v3.widget.MsgDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/********************************************************************************
 ** Filename    : MsgDialogClickListener
 ** Brief       : Runs the MsgDialog button callbacks and dismisses the dialog
 ***********************************/
public final class MsgDialogClickListener implements View.OnClickListener {
    public final int action;
    public final MsgDialog dialog;

    public MsgDialogClickListener(MsgDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Action 0, and any value other than 1 or 2, runs primaryAction; 1 and 2 both run
        // secondaryAction.
        switch (this.action) {
            case 0: {
                Function0<Unit> callback = this.dialog.primaryAction;
                // A null callback is skipped, and the dialog is still dismissed.
                if (callback != null) {
                    callback.invoke();
                }
                // Dismissal comes after the callback, so the callback runs while the dialog is
                // still shown; if the callback throws, the dialog is not dismissed.
                this.dialog.dismissAllowingStateLoss();
                break;
            }
            case 1: {
                Function0<Unit> callback = this.dialog.secondaryAction;
                if (callback != null) {
                    callback.invoke();
                }
                this.dialog.dismissAllowingStateLoss();
                break;
            }
            case 2: {
                Function0<Unit> callback = this.dialog.secondaryAction;
                if (callback != null) {
                    callback.invoke();
                }
                this.dialog.dismissAllowingStateLoss();
                break;
            }
            default: {
                // Reached for actions such as 3 or -1.
                Function0<Unit> callback = this.dialog.primaryAction;
                if (callback != null) {
                    callback.invoke();
                }
                this.dialog.dismissAllowingStateLoss();
                break;
            }
        }
    }
}
