/*
 * Clears stored chat data and Glide's image caches while a non-cancelable loading dialog covers
 * the settings screen, then dismisses the dialog and shows a confirmation toast. The caller must
 * be on the main thread. The disk cache is cleared on the default scope's context, and the memory
 * cache is cleared after control returns to the caller's thread.
 */
package app.card.callbacks

import android.os.Looper
import android.widget.Toast
import crash.CrashReporter
import com.bumptech.glide.Glide
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.valvario.tradenet.v3.widget.LoadingDialog
import kotlinx.coroutines.withContext

suspend fun clearHistory(activity: SettingsActivity) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalAccessException("You must call withLoadingDialog() on Main thread!")
    }
    val dialog = LoadingDialog()
    dialog.setCancelable(false)
    dialog.show(activity.supportFragmentManager)
    activity.lifecycle.addObserver(dialog)

    try {
        getMessageDao().clearChatData()
        val glide = Glide.get(App.context)

        // Glide.clearDiskCache() must be called on a background thread.
        withContext(App.defaultScope.coroutineContext) {
            glide.clearDiskCache()
        }
        glide.clearMemory()
    } catch (e: Exception) {
        if (App.initialized) {
            CrashReporter.getInstance().recordException(e)
        }
    }

    dialog.dismissAllowingStateLoss()
    Toast.makeText(activity, activity.getString(R.string.msg_history_deleted), Toast.LENGTH_SHORT).show()
}
