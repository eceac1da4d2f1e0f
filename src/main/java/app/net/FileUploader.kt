package app.net

import android.content.ContentResolver
import android.net.Uri
import com.valvario.tradenet.v3.App
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import og.a0_2
import og.b0_2
import og.d0_2
import og.e0_2
import og.h0_2
import og.i0_2
import og.x_2
import og.z_2
import ye.k_2

class FileUploader(private val baseUrl: x_2) {

    private val formFields = HashMap<String, String>()

    fun addFields(vararg cache: Pair<String, String>): FileUploader {
        formFields.putAll(cache)
        return this
    }

    fun uploadUri(uri: Uri, mediaType: String): oe.e_2<i0_2> {
        val multipartBody = a0_2.a_2().apply {
            d(a0_2.g)
            b(a0_2.c_2.b("file", mediaType, UriRequestBody(
                App.context.contentResolver, uri)
            ))
            formFields.forEach { (key, value) ->
                a(key, value)
            }
        }.c()

        val request = d0_2.a_2().apply {
            e(baseUrl)
            c("POST", multipartBody)
        }.a()

        val call = RequestCall(request, 1)
        return k_2(call)
    }

    /**
     * for upload Files
     */
    fun uploadFile(file: File): oe.e_2<i0_2> {
        val multipartBody = a0_2.a_2().apply {
            d(a0_2.g)
            b(a0_2.c_2.b("file", file.name, e0_2(file, anyMediaType)))
            formFields.forEach { (key, value) ->
                a(key, value)
            }
        }.c()

        val request = d0_2.a_2().apply {
            e(baseUrl)
            c("POST", multipartBody)
        }.a()

        val call = RequestCall(request, 0)
        return k_2(call)
    }

    class UriRequestBody(
        private val contentType: ContentResolver,
        private val uri: Uri
    ) : h0_2() {

        override fun b(): z_2? {
            val type = contentType.getType(uri)
            return if (type == null)
                null
            else z_2.a_2.b(type)
        }

        override fun c(sink: ch.f_2) {
            val length = contentType.openInputStream(uri)?.use {
                sink.y(vf.a_2.w(it))
            } ?: throw IOException("Could not open $uri")
            length.toLong()
        }

    }

    companion object {

        val uploadClient: b0_2

        val anyMediaType = z_2.a_2.b("*/*")

        init {
            val _builder = b0_2.a_2()
            _builder.apply {
                a(HeaderInterceptor())
                b(60, TimeUnit.SECONDS)
                d(60, TimeUnit.SECONDS)
                c(60, TimeUnit.SECONDS)
            }
            uploadClient = b0_2(_builder)
        }

    }

}
