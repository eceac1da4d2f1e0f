/*
 * Wraps an OkHttp response in an Observable. The body is parsed by Gson as a BaseResponse whose
 * data is a String; a missing body or a read IOException gives an error Observable.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.net.exception.BaseResponse

import java.io.IOException

import io.reactivex.Observable

import okhttp3.Response
import okhttp3.internal.closeQuietly

object ImageMessageResult : (Response) -> Observable<BaseResponse<String?>?> {
    override fun invoke(response: Response): Observable<BaseResponse<String?>?> {
        return try {
            response.body?.run {
                val type = ImageMessageResultType().type
                Observable.just(getGson().fromJson(this.string(), type))
            } ?: Observable.error(RuntimeException("no body request"))
        } catch (e: IOException) {
            Observable.error(e)
        } finally {
            // This runs on every path, so the response is closed even after the body has been
            // read.
            response.closeQuietly()
        }

    }
}
