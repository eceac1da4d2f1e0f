package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.bean.ChatLocalFileBean
import com.valvario.tradenet.v3.ext.gson
import com.valvario.tradenet.v3.net.exception.BaseResponse

import java.io.IOException

import oe.e_2

import okhttp3.Response
import okhttp3.internal.closeQuietly

object FileMessageResult : (Response) -> e_2<BaseResponse<ChatLocalFileBean.DataBean?>?>? {
    override fun invoke(response: Response): e_2<BaseResponse<ChatLocalFileBean.DataBean?>?>? {
        // With no body this returns null, not a failure result.
        return response.body?.run {
            try {

                val data = gson.fromJson(
                    string(),
                    FileMessageResultType().type
                ) as BaseResponse<ChatLocalFileBean.DataBean?>?

                if (data != null) {
                    // Gson returns null for empty input. That becomes a "no data" failure.
                    e_2.h(data)
                } else {
                    e_2.f(RuntimeException("no data"))
                }

            } catch (e: IOException) {
                e.printStackTrace()
                e_2.f(e)
            } finally {
                // Once a body exists, the response is closed on every path.
                response.closeQuietly()
            }
        }
    }


}
