/*
 * Turns fitsSystemWindows off on a view and can be used as a (View) -> Unit callback.
 */
package app.toolbar

import android.view.View

object FitsSystemWindowsReset : (View) -> Unit {
    override fun invoke(view: View) {
        if (view.fitsSystemWindows) {
            view.fitsSystemWindows = false
        }
    }
}
