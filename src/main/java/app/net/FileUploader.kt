/*
 * Posts one file as multipart form data to a fixed URL, along with any text fields collected
 * beforehand through addFields. Both upload methods put the file in a part named file, append the
 * fields, build a POST request and wrap it in RequestCall. The returned Observable runs that call
 * only on subscription, through fromCallable. A file on disk is sent with a wildcard media type,
 * while Uri content streams through UriRequestBody, which asks the ContentResolver for its type.
 */
package app.net

import android.content.ContentResolver
import android.net.Uri
import com.valvario.tradenet.v3.App
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink

class FileUploader(private val baseUrl: HttpUrl) {

    /**
     * Fields persist across uploads on the same instance; adding a key twice keeps only the later
     * value.
     */
    private val formFields = HashMap<String, String>()

    fun addFields(vararg cache: Pair<String, String>): FileUploader {
        formFields.putAll(cache)
        return this
    }

    fun uploadUri(uri: Uri, fileName: String): Observable<Response> {
        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addPart(MultipartBody.Part.createFormData("file", fileName, UriRequestBody(
                App.context.contentResolver, uri)
            ))
            // Text parts follow the file part in HashMap iteration order, not in the order they
            // were added.
            formFields.forEach { (key, value) ->
                addFormDataPart(key, value)
            }
        }.build()

        val request = Request.Builder().apply {
            url(baseUrl)
            method("POST", multipartBody)
        }.build()

        val call = RequestCall(request, 1)
        return Observable.fromCallable(call)
    }

    /**
     * for upload Files
     */
    fun uploadFile(file: File): Observable<Response> {
        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addPart(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(anyMediaType)))
            formFields.forEach { (key, value) ->
                addFormDataPart(key, value)
            }
        }.build()

        val request = Request.Builder().apply {
            url(baseUrl)
            method("POST", multipartBody)
        }.build()

        val call = RequestCall(request, 0)
        return Observable.fromCallable(call)
    }

    class UriRequestBody(
        private val contentType: ContentResolver,
        private val uri: Uri
    ) : RequestBody() {

        /**
         * Returns null when the resolver has no type or the type string does not parse, in which
         * case the file part carries no Content-Type header.
         */
        override fun contentType(): MediaType? {
            val type = contentType.getType(uri)
            return if (type == null)
                null
            else type.toMediaTypeOrNull()
        }

        override fun writeTo(sink: BufferedSink) {
            // The whole content is read into memory before writing; a null stream from the
            // resolver becomes an IOException.
            contentType.openInputStream(uri)?.use {
                sink.write(it.readBytes())
            } ?: throw IOException("Could not open $uri")
        }

    }

    companion object {

        val uploadClient: OkHttpClient

        val anyMediaType = "*/*".toMediaTypeOrNull()

        /**
         * Built once, when the companion is first used, with 60 seconds each for connect, write
         * and read, plus the user agent and authorization headers.
         */
        init {
            val _builder = OkHttpClient.Builder()
            _builder.apply {
                addInterceptor(HeaderInterceptor())
                connectTimeout(60, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
            }
            uploadClient = _builder.build()
        }

    }

}
