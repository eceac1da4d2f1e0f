/*
 * Captures the full generic type BaseResponse<Any> so that Gson can deserialize into it.
 */
package app.presenter.callback

import com.google.gson.reflect.TypeToken
import com.valvario.tradenet.v3.net.exception.BaseResponse

class BaseResponseTypeToken : TypeToken<BaseResponse<Any>>() {
}
