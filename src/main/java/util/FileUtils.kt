package util

import android.net.Uri
import java.io.File

object FileUtils {
    /** The file a file: uri names, or null for another kind of uri. */
    fun uriToFile(uri: Uri): File? = if (uri.scheme == "file") uri.path?.let { File(it) } else null
}
