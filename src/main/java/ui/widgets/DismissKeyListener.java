package ui.widgets;

import android.content.DialogInterface;
import android.view.KeyEvent;

/********************************************************************************
 ** Filename    : DismissKeyListener
 ** Brief       : Consumes back key presses so they don't dismiss the MsgDialog
 ***********************************/

public final class DismissKeyListener implements DialogInterface.OnKeyListener {
    /**
     * The listener has no state, so a single shared instance serves every dialog.
     */
    public static final DismissKeyListener INSTANCE = new DismissKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the back-key down event is consumed. Its up event and all other keys return false
        // and are handled as usual.
        return KeyEvent.ACTION_DOWN == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK;
    }
}
