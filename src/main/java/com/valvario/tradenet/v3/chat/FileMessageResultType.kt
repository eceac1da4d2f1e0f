/*
 * Holds BaseResponse<ChatLocalFileBean.DataBean> as a runtime Type so Gson fills the nested data
 * class.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.bean.ChatLocalFileBean
import com.valvario.tradenet.v3.net.exception.BaseResponse

import com.google.gson.reflect.TypeToken

class FileMessageResultType: TypeToken<BaseResponse<ChatLocalFileBean.DataBean>>()
