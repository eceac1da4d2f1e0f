/*
 * Holds BaseResponse<String> as a runtime Type so Gson can parse generics.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.net.exception.BaseResponse

import com.google.gson.reflect.TypeToken

class ImageMessageResultType : TypeToken<BaseResponse<String>>()
