/*
 * Acts as a permission-result callback that opens the file attached to a chat message. When the
 * permission is granted, it looks the message up by adapter position and skips it on status 0 or a
 * blank url. Remote http urls are downloaded behind a loading dialog and then opened with a view
 * intent. Any other url is opened with a view intent directly.
 */
package app.chat

import android.content.Intent
import android.net.Uri
import app.download.downloadBlock
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.loadingDialog
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import com.valvario.tradenet.v3.ui.newchat.adapter.ChatAdapter
import com.daldeno.devbox.core.ext.bindToLifecycle
import com.daldeno.devbox.core.ext.createDownloadUri
import com.daldeno.devbox.core.ext.getMimeType
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Opens the file of the message at [position], downloading it first when its url is remote.
 */
internal class DownloadOrOpenAction(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val activity: ChatActivity,
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            // The cast throws if the adapter is not a ChatAdapter.
            val chatAdapter = adapter as ChatAdapter
            val message = chatAdapter.getItem(position) ?: return
            if (message.status == 0) return
            val url = message.fileUrl
            if (url.isNullOrBlank()) return
            // A null file name becomes an empty string, and that same value goes to both the
            // download and createDownloadUri.
            val name = message.fileName ?: ""
            // Any url starting with "http", so https too, takes the download path; every other url
            // is parsed and opened as it is.
            if (url.startsWith("http")) {
                loadingDialog().also { dialog ->
                    dialog.bindToLifecycle(activity)
                    dialog.show(activity.supportFragmentManager)

                    // On failure the dialog is only dismissed, and the error is dropped.
                    val onFailure = { it: Throwable ->
                        dialog.dismissAllowingStateLoss()
                        Unit
                    }
                    // This lambda is passed through downloadBlock with the url, the name and
                    // onFailure, and the result is what createDownloadUri receives below, so the
                    // download starts only from that call.
                    val onSuccess = { uri: Uri, dest: String ->
                        dialog.dismissAllowingStateLoss()
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val mimeType = uri.getMimeType(activity.contentResolver)
                            // The intent is started from the application context, which is why
                            // FLAG_ACTIVITY_NEW_TASK is set; the read grant lets the viewer open
                            // the uri.
                            App.context.startActivity(intent.setDataAndType(uri, mimeType ?: "*/*"))
                        } catch (e: Exception) {
                            // Failures such as having no app to handle the intent are recorded to
                            // Crashlytics only once App is initialized.
                            if (App.initialized) FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        Unit
                    }.downloadBlock(url, name, onFailure)

                    createDownloadUri(name, onSuccess)
                }
            } else {
                // The local path sets only the data and no type, and it swallows any exception.
                try {
                    val uri = Uri.parse(url)
                    App.context.startActivity(
                        Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(uri)
                    )
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }
}
