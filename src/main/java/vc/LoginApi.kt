package vc

import com.valvario.tradenet.v3.bean.AppUpdate
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登录/注册相关 Retrofit 接口
 */
interface LoginApi {

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("send_sms_code")
    fun sendSmsCode(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String
    ): Observable<BaseResponse<Any>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register_by_phone")
    fun registerByPhone(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String,
        @Field("first_name") firstName: String
    ): Observable<BaseResponse<MyCard>>

    /**
     * 申请修改手机号
     */
    @FormUrlEncoded
    @POST("apply_edit_phone_num")
    fun applyEditPhoneNumber(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String
    ): Observable<BaseResponse<Any>>

    /**
     * 确认修改手机号
     */
    @FormUrlEncoded
    @POST("exe_edit_phone_num")
    fun confirmEditPhoneNumber(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Observable<BaseResponse<Any>>

    /**
     * 登录/注册（短信验证码）
     */
    @FormUrlEncoded
    @POST("login_or_register")
    fun loginOrRegister(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String,
        @Field("first_name") firstName: String,
        @Field("code") code: String
    ): Observable<BaseResponse<MyCard>>

    /**
     * 注册（邮箱）
     */
    @FormUrlEncoded
    @POST("reg")
    fun register(
        @Field("email") email: String,
        @Field("first_name") firstName: String,
        @Field("token") token: String,
        @Field("invite_code") inviteCode: String
    ): Observable<BaseResponse<MyCard>>

    /**
     * 通过 token 登录
     */
    @FormUrlEncoded
    @POST("login")
    fun loginWithToken(@Field("token") token: String): Observable<BaseResponse<MyCard>>

    /**
     * Google 登录
     */
    @FormUrlEncoded
    @POST("google_login")
    fun loginWithGoogle(@Field("id_token") idToken: String): Observable<BaseResponse<MyCard>>

    /**
     * 退出登录
     */
    @POST("v1/login_out")
    fun logout(): Observable<BaseResponse<Any>>

    /**
     * 保存push_token
     */
    @FormUrlEncoded
    @POST("save_push_token")
    fun savePushToken(@Field("token") token: String): Observable<BaseResponse<Any>>

    /**
     * 获取更新提示
     */
    @GET("v1/get_update_tip")
    fun getUpdateTip(@Query("device") device: Int): Observable<BaseResponse<AppUpdate>>
}
