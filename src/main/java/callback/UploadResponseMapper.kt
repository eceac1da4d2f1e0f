package callback

import app.presenter.callback.ParseHttpResponse
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import okhttp3.Response

/** The video upload's HTTP response read as the back end's reply (the uploaded file's name in data). */
class UploadResponseMapper private constructor() : (Response) -> Observable<BaseResponse<*>> {
    override fun invoke(response: Response): Observable<BaseResponse<*>> = ParseHttpResponse(response)

    companion object {
        @JvmField
        val INSTANCE = UploadResponseMapper()
    }
}
