/*
 * Dialog callback that opens the system settings page for the RECORD_AUDIO permission, with the
 * result going to the host activity under request code 1025; host.activity must be non-null.
 */
package chat.reply

import android.Manifest
import com.afollestad.materialdialogs.MaterialDialog
import com.hjq.permissions.PermissionSettingPage
import com.hjq.permissions.PermissionUtils

class ReplyPermissionLambda(
    private val panel: ReplyInputPanel,
) : Function1<MaterialDialog, Unit> {

    override fun invoke(p1: MaterialDialog) {
        val activity = panel.host.activity!!
        val permissions = PermissionUtils.asArrayList(Manifest.permission.RECORD_AUDIO)
        val intent = PermissionSettingPage.getSmartPermissionIntent(activity, permissions)

        activity.startActivityForResult(intent, 1025)
    }
}
