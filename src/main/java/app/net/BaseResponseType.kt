/*
 * Captures BaseResponse<Any> as a Gson TypeToken so the generic type is kept at runtime for
 * parsing.
 */
package app.net

import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.google.gson.reflect.TypeToken

class BaseResponseType : TypeToken<BaseResponse<Any>>()
