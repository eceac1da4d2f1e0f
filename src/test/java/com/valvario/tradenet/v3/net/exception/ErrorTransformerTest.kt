/*
 * Checks ErrorTransformer, which maps an Observable of BaseResponse to one of its data. Code 1
 * passes the data on. A code such as 5, or an HTTP failure, ends the stream with a
 * ResponseThrowable that carries a code and a message. A 403 also clears the stored authorization
 * and opens LoginActivity.
 */
package com.valvario.tradenet.v3.net.exception

import app.core.PrefsStore
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ui.LoginActivity
import io.reactivex.Observable
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import com.valvario.tradenet.v3.net.exception.ExceptionHandle.ResponseThrowable

@RunWith(RobolectricTestRunner::class)
class ErrorTransformerTest {

    /**
     * Each failing case must end in exactly one error of type ResponseThrowable; single() and the
     * cast fail the test otherwise.
     */
    private fun failureOf(upstream: Observable<BaseResponse<String>>): ResponseThrowable =
        upstream.compose(ErrorTransformer()).test().errors().single() as ResponseThrowable

    @Test
    fun okResponseGivesItsDataAndAnErrorCodeTheServersError() {
        assertEquals("card", Observable.just(BaseResponse(1, "", "card")).compose(ErrorTransformer()).blockingFirst())

        val error = failureOf(Observable.just(BaseResponse(5, "no such card", null)))
        assertEquals(5 to "no such card", error.code to error.msg)
    }

    @Test
    fun httpFailureKeepsItsStatusAndForbiddenEndsTheSession() {
        val notFound = failureOf(Observable.error(HttpException(Response.error<String>(404, "".toResponseBody()))))
        assertEquals(404, notFound.code)

        // A token is stored first so that its removal by the 403 can be seen.
        PrefsStore.putString2("key_authorization", "token-7")
        val forbidden = failureOf(Observable.error(HttpException(Response.error<String>(403, "".toResponseBody()))))
        assertEquals(403, forbidden.code)
        assertEquals("", PrefsStore.getString("key_authorization", ""))
        // The login screen is started from the application, so it is read from the application's
        // shadow rather than from an activity.
        assertEquals(LoginActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component!!.className)
    }
}
