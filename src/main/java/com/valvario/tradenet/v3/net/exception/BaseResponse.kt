package com.valvario.tradenet.v3.net.exception

/** The back end's reply to every REST call: code 1 is success, then [data] holds the result. */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?) {
    val isOk: Boolean
        get() = code == 1
}
