package vc

import com.valvario.tradenet.v3.bean.AppUpdate
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.net.exception.BaseResponse
import oe.e_2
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
    ): e_2<BaseResponse<Any>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register_by_phone")
    fun registerByPhone(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String,
        @Field("first_name") firstName: String
    ): e_2<BaseResponse<MyCard>>

    /**
     * 申请修改手机号
     */
    @FormUrlEncoded
    @POST("apply_edit_phone_num")
    fun applyEditPhoneNumber(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String
    ): e_2<BaseResponse<Any>>

    /**
     * 确认修改手机号
     */
    @FormUrlEncoded
    @POST("exe_edit_phone_num")
    fun confirmEditPhoneNumber(
        @Field("country_region") countryRegion: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): e_2<BaseResponse<Any>>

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
    ): e_2<BaseResponse<MyCard>>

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
    ): e_2<BaseResponse<MyCard>>

    /**
     * 通过 token 登录
     */
    @FormUrlEncoded
    @POST("login")
    fun loginWithToken(@Field("token") token: String): e_2<BaseResponse<MyCard>>

    /**
     * Google 登录
     */
    @FormUrlEncoded
    @POST("google_login")
    fun loginWithGoogle(@Field("id_token") idToken: String): e_2<BaseResponse<MyCard>>

    /**
     * 退出登录
     */
    @POST("v1/login_out")
    fun logout(): e_2<BaseResponse<Any>>

    /**
     * 保存push_token
     */
    @FormUrlEncoded
    @POST("save_push_token")
    fun savePushToken(@Field("token") token: String): e_2<BaseResponse<Any>>

    /**
     * 获取更新提示
     */
    @GET("v1/get_update_tip")
    fun getUpdateTip(@Query("device") device: Int): e_2<BaseResponse<AppUpdate>>
}
