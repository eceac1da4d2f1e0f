package com.daldeno.devbox.core.ext

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.valvario.tradenet.v3.App
import java.io.File

/** A file's name as shown to the user and its size in bytes. */
class FileInfo(val displayName: String, val size: Long)

/** A uri that reading code can open for this file. */
fun File.toCompatUri(): Uri = Uri.fromFile(this)

/** Name and size of the file behind this uri (a file or a content uri); null when it can't be found. */
fun Uri.queryFileInfo(resolver: ContentResolver): FileInfo? {
    if (scheme == null || scheme == ContentResolver.SCHEME_FILE) {
        val file = File(path ?: return null)
        return if (file.isFile) FileInfo(file.name, file.length()) else null
    }
    return try {
        resolver.query(this, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            FileInfo(cursor.getString(0) ?: lastPathSegment ?: "", cursor.getLong(1))
        }
    } catch (e: Exception) {
        null
    }
}

/** The MIME type of what this uri points at, from the resolver or else the file's extension. */
fun Uri.getMimeType(resolver: ContentResolver): String? =
    (if (scheme == ContentResolver.SCHEME_CONTENT) resolver.getType(this) else null)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(toString()))

/**
 * Makes a place named [name] in the device's downloads and hands its uri to [block], which writes
 * the download there.
 */
fun createDownloadUri(name: String, block: (Uri) -> Unit) {
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply { put(MediaStore.Downloads.DISPLAY_NAME, name) }
        App.context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
    } else {
        null
    } ?: run {
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .takeIf { it.isDirectory || it.mkdirs() } ?: App.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        File(dir, name).toCompatUri()
    }
    block(uri)
}

/** [createDownloadUri] for the file name this string holds. */
@JvmName("createDownloadUriNamed")
fun String.createDownloadUri(block: (Uri) -> Unit) = createDownloadUri(this, block)
