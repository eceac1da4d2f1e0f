package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.ext.gson
import com.valvario.tradenet.v3.net.exception.BaseResponse

import java.io.IOException

import oe.e_2

import okhttp3.Response
import okhttp3.internal.closeQuietly

object ImageMessageResult : (Response) -> e_2<BaseResponse<String?>?> {
    override fun invoke(response: Response): e_2<BaseResponse<String?>?> {
        return try {
            response.body?.run {
                val type = ImageMessageResultType().type
                // The parsed payload is a String. An IOException while reading becomes a failure.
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
