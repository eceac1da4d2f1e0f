package remote

import android.app.Activity
import com.daldeno.devbox.core.ext.toast
import io.reactivex.functions.Consumer

/** A request of [activity] failed: its message is shown. */
class ErrorCallback(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        error.message?.let { activity.toast(it) }
    }
}
