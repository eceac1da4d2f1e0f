package app.download

import android.net.Uri
import app.net.ApiClients
import com.valvario.tradenet.v3.App
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vc.ChatGroupApi

/**
 * Turns this block (what to do once a file is saved) into the writer that createDownloadUri hands
 * the target uri to: the file at [url] (fetched through ChatGroupApi.downloadFileFromUrl, or a
 * local path copied) is written to that uri off the main thread, then this block runs with the uri
 * and [name] on the main thread, or [onFailure] with the error. The streamed call's one answer is
 * awaited whole (blockingSingle): blockingFirst disposes the call on its answer, which cancels it and
 * closes its socket before the body is read ("Socket closed").
 */
fun ((Uri, String) -> Unit).downloadBlock(url: String, name: String, onFailure: (Throwable) -> Unit): (Uri) -> Unit = { target ->
    val done = this
    App.appScope.launch(Dispatchers.Main) {
        try {
            withContext(Dispatchers.IO) {
                val input = if (url.startsWith("http")) {
                    ApiClients.createService(ChatGroupApi::class.java).downloadFileFromUrl(url).blockingSingle().byteStream()
                } else {
                    File(url).inputStream()
                }
                input.use { App.context.contentResolver.openOutputStream(target)!!.use { out -> it.copyTo(out) } }
            }
            done(target, name)
        } catch (e: Exception) {
            onFailure(e)
        }
    }
}
