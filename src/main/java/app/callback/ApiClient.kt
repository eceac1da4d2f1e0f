package app.callback

import app.net.ApiClients
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import io.reactivex.Observable

/**
 * Unwraps the back end's replies: the Observable emits the data of an ok response, and any failure
 * becomes the app's ResponseThrowable (see ErrorTransformer).
 */
object ApiClient {
    @JvmStatic
    fun <T> wrap(observable: Observable<BaseResponse<T>>): Observable<T> = observable.compose(ErrorTransformer())

    // the names other files call these by
    @JvmStatic fun <T> request(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> call(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> handle(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> handleResponse(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> execute(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> addDisposable(observable: Observable<BaseResponse<T>>): Observable<T> = wrap(observable)
    @JvmStatic fun <T> create(serviceClass: Class<T>): T = ApiClients.createService(serviceClass)
}
