package runnable

import com.daldeno.devbox.core.ext.toast
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity

/** Shows an upload or post error on the create-post screen and closes its progress dialog. */
class ErrorRunnable(private val activity: FeedCreatePostActivity, private val message: String) : Runnable {
    override fun run() {
        activity.progressDialog?.dismiss()
        activity.toast(message)
    }
}
