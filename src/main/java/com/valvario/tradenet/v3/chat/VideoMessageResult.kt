/*
 * Turns an OkHttp Response into a one-item Observable of BaseResponse<VideoInfo>: the body text is
 * parsed with Gson, and a missing body or an IOException becomes an error Observable.
 */
package com.valvario.tradenet.v3.chat

import com.google.gson.reflect.TypeToken
import com.valvario.tradenet.v3.chat.model.VideoInfo
import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.io.IOException

internal object VideoMessageResult : (Response) -> Observable<BaseResponse<VideoInfo>> {
    override fun invoke(response: Response): Observable<BaseResponse<VideoInfo>> {
        return try {
            val responseBody = response.body
            responseBody?.let {
                val type = object : TypeToken<BaseResponse<VideoInfo>>() {}.type
                // string() reads the whole body here, before finally closes the response.
                Observable.just(getGson().fromJson<BaseResponse<VideoInfo>>(it.string(), type))
            } ?: Observable.error(RuntimeException("no body request"))
        } catch (ex: IOException) {
            Observable.error(ex)
        } finally {
            response.closeQuietly()
        }
    }
}
