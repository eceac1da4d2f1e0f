package app.callback

import app.presenter.callback.ParseHttpResponse
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.Response

object ResponseMappers {
    /** An upload's HTTP response parsed into the back end's reply (for flatMap). */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val TO_BASE_RESPONSE = Function<Response, Observable<BaseResponse<Any>>> {
        ParseHttpResponse(it) as Observable<BaseResponse<Any>>
    }
}
