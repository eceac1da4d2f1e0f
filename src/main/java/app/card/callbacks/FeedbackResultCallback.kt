package app.card.callbacks

import com.daldeno.devbox.core.ext.toast
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.FeedbackActivity
import io.reactivex.functions.Consumer

/** Kind 0: the feedback was sent, the screen thanks the user and closes; any other kind shows the error. */
class FeedbackResultCallback(private val activity: FeedbackActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(result: Any) {
        if (kind == 0) {
            activity.toast(activity.getString(R.string.feedback_sent))
            activity.finish()
        } else {
            (result as Throwable).message?.let { activity.toast(it) }
        }
    }
}
