package callbacks

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.valvario.tradenet.v3.ui.LaunchActivity
import com.valvario.tradenet.v3.ui.MainActivity

/**
 * Watches the clipboard while MainActivity is open: a copied DoveCard link (a group or card code,
 * the form of the manifest's VIEW link) opens as a tapped one does, through LaunchActivity.
 */
class ClipboardListener(private val activity: MainActivity) : ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        val clip = activity.mClipboardManager.primaryClip ?: return
        if (clip.itemCount == 0) return
        val text = clip.getItemAt(0).coerceToText(activity).toString().trim()
        if (text.startsWith("dovecard://app/")) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(text), activity, LaunchActivity::class.java))
        }
    }
}
