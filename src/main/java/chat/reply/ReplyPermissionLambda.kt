package chat.reply

import android.Manifest
import u1.e_2

class ReplyPermissionLambda(
    private val panel: ReplyInputPanel,
) : Function1<e_2, Unit> {

    override fun invoke(p1: e_2) {
        // Throws if host.activity is null. The result returns under request code 1025.
        val activity = panel.host.activity!!
        val permissions = kb.g_2.a(Manifest.permission.RECORD_AUDIO)
        val intent = l9.q_2.k(activity, permissions)

        activity.startActivityForResult(intent, 1025)
    }
}
