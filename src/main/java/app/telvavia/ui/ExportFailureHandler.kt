/*
 * Handles a failed export by closing the progress dialog and showing a failure dialog with a
 * confirm button; the Throwable is not used.
 */
package app.telvavia.ui

import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.valvario.tradenet.v3.widget.MsgDialog

internal class ExportFailureHandler(
    private val dialog: MsgDialog,
    private val activity: ExportActivity
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        dialog.dismissAllowingStateLoss()
        MsgDialog().apply {
            setContent(this@ExportFailureHandler.activity.getString(R.string.fail_to_export))
            setPositiveText(this@ExportFailureHandler.activity.getString(R.string.confirm))
        }.show(activity.supportFragmentManager)
    }
}
