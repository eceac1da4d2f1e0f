package vc

import com.valvario.tradenet.v3.net.exception.BaseResponse
import oe.e_2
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
    fun getDictionary(@Path("type") type: String): e_2<BaseResponse<Map<String, String>>>
}
