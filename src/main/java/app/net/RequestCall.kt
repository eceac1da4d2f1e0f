package app.net

import java.util.concurrent.Callable
import okhttp3.Request
import okhttp3.Response

/**
 * Runs one upload request on [FileUploader.uploadClient] when the Observable made from it is
 * subscribed. [mode] is 0 for a file and 1 for a content Uri; both run the same way.
 */
class RequestCall(private val request: Request, @Suppress("UNUSED_PARAMETER") mode: Int) : Callable<Response> {
    override fun call(): Response = FileUploader.uploadClient.newCall(request).execute()
}
