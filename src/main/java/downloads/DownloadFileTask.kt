package downloads

import android.net.Uri
import app.download.downloadBlock

/**
 * Writes the file at [url] to the download place that createDownloadUri makes, then calls
 * [onSuccess] with that uri and [name], or [onError] with the failure. [extra] is the fifth argument
 * the video player passes (null).
 */
class DownloadFileTask(
    private val url: String,
    private val name: String,
    private val onError: (Throwable) -> Unit,
    private val onSuccess: (Uri, String) -> Unit,
    private val extra: Any?
) : (Uri) -> Unit {
    override fun invoke(target: Uri) = onSuccess.downloadBlock(url, name, onError)(target)
}
