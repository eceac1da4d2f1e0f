/*
 * Parses an OkHttp response body with Gson into a BaseResponse holding ChatLocalFileBean.DataBean
 * and wraps it in an Observable. A null parse result or an IOException gives an error Observable.
 * A missing body makes the whole function return null rather than an Observable.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.bean.ChatLocalFileBean
import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.net.exception.BaseResponse

import java.io.IOException

import io.reactivex.Observable

import okhttp3.Response
import okhttp3.internal.closeQuietly

object FileMessageResult : (Response) -> Observable<BaseResponse<ChatLocalFileBean.DataBean?>?>? {
    override fun invoke(response: Response): Observable<BaseResponse<ChatLocalFileBean.DataBean?>?>? {
        return response.body?.run {
            try {

                // The cast restores the static generic type that Gson's Type-based fromJson does
                // not carry.
                val data = getGson().fromJson(
                    string(),
                    FileMessageResultType().type
                ) as BaseResponse<ChatLocalFileBean.DataBean?>?

                if (data != null) {
                    Observable.just(data)
                } else {
                    Observable.error(RuntimeException("no data"))
                }

            } catch (e: IOException) {
                e.printStackTrace()
                Observable.error(e)
            } finally {
                // Closes the response on every path once a body exists.
                response.closeQuietly()
            }
        }
    }


}
