package app.presenter.callback

import com.valvario.tradenet.v3.ext.gson
import com.valvario.tradenet.v3.net.exception.BaseResponse
import java.io.IOException
import java.lang.reflect.Type
import oe.e_2
import og.i0_2

/**
 * Turns a response into a wrapped BaseResponse or a wrapped error. Only IOException is caught.
 */
object ParseHttpResponse : Function1<i0_2, e_2<BaseResponse<*>>> {
    override operator fun invoke(response: i0_2): e_2<BaseResponse<*>> {
        return try {
            val body = response.u

            if (body != null) {
                val type: Type = BaseResponseTypeToken().getType()

                e_2.h(gson.fromJson<BaseResponse<*>>(body.n(), type)
                )
            } else {
                // A missing body becomes an error, not a null result.
                e_2.f(RuntimeException("no body request"))
            }
        } catch (e: IOException) {
            e_2.f(e)
        } finally {
            // Runs on every path, after the body has been read.
            pg.c_2.d(response)
        }
    }
}
