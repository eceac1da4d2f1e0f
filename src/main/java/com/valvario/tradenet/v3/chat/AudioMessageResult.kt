package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.ext.gson
import com.valvario.tradenet.v3.net.exception.BaseResponse

import java.io.IOException

import oe.e_2

import okhttp3.Response
import okhttp3.internal.closeQuietly

object AudioMessageResult : (Response) -> e_2<BaseResponse<Any?>?> {
    override fun invoke(response: Response): e_2<BaseResponse<Any?>?> {
        return try {
            response.body?.run {
                val  type = AudioMessageResultType().type
                // string() reads the whole body. An IOException here becomes a failure result.
                e_2.h(gson.fromJson(this.string(), type))
            } ?: e_2.f(RuntimeException("no body request"))
        } catch (e: IOException) {
            e_2.f(e)
        } finally {
            // Closed on every path: parsed, failed or missing body.
            response.closeQuietly()
        }

    }
}
