/*
 * Rewrites an image file with its rotation applied and then asks EditMyTelvaViaActivity to upload
 * it, running as a suspend function that takes a CoroutineScope.
 */
package app.card.callbacks

import android.graphics.Bitmap
import com.valvario.tradenet.v3.camera.CardCamera
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class RotatePicJob(
        private val filePath: String,
        private val activity: EditMyTelvaViaActivity,
        private val rotation: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val file = File(filePath)
        // A read failure is not caught here and ends the job before any upload is requested.
        val bytes = file.readBytes()
        // When decoding yields null the file is left untouched, but the upload below is still
        // requested.
        with(CardCamera) { bytes.decodeRotatedBitmap() }?.let {
            // The file is overwritten in place as JPEG at quality 99; a failed write is only
            // printed and the upload still follows.
            try {
                FileOutputStream(file).use { fos ->
                    it.compress(Bitmap.CompressFormat.JPEG, 99, fos)
                }

                delay(300)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The upload shows its progress dialog, which has to be done on the main thread.
        withContext(Dispatchers.Main) {
            activity.requestImageUpload(filePath, rotation)
        }
    }

}
