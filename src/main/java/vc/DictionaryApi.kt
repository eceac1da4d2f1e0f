package vc

import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 字典相关 Retrofit 接口
 */
interface DictionaryApi {

    /**
     * 获取指定类型的字典
     */
    @GET("dic/{type}")
    fun getDictionary(@Path("type") type: String): Observable<BaseResponse<Map<String, String>>>
}
