/*
 * Turns an OkHttp response into a one-item Observable holding the parsed BaseResponse. A missing
 * body or a read failure becomes an error signal instead.
 */
package app.presenter.callback

import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.net.exception.BaseResponse
import java.io.IOException
import java.lang.reflect.Type
import io.reactivex.Observable
import okhttp3.Response
import okhttp3.internal.closeQuietly

object ParseHttpResponse : Function1<Response, Observable<BaseResponse<*>>> {
    override operator fun invoke(response: Response): Observable<BaseResponse<*>> {
        return try {
            val body = response.body

            if (body != null) {
                val type: Type = BaseResponseTypeToken().getType()

                // body.string() reads the whole body into memory. Because the data type is Any,
                // object payloads come back as Gson's generic maps rather than typed classes.
                Observable.just(getGson().fromJson<BaseResponse<*>>(body.string(), type)
                )
            } else {
                Observable.error(RuntimeException("no body request"))
            }
        } catch (e: IOException) {
            Observable.error(e)
        } finally {
            // This runs on every path, so the response is closed after success, a missing body or
            // an IOException.
            response.closeQuietly()
        }
    }
}
