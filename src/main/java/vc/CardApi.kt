package vc

import com.valvario.tradenet.v3.bean.CardCollect
import com.valvario.tradenet.v3.bean.CardExchange
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.bean.ChatSysNotice
import com.valvario.tradenet.v3.bean.CodeScanResult
import com.valvario.tradenet.v3.bean.HtmlBean
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.bean.RedPointData
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 名片相关 Retrofit 接口
 */
interface CardApi {

    /**
     * 邮箱验证
     */
    @FormUrlEncoded
    @POST("v1/verify_email")
    fun verifyEmail(
        @Field("email") email: String,
        @Field("code") code: String
    ): Observable<BaseResponse<MyCard>>

    /**
     * 检查邮箱
     */
    @FormUrlEncoded
    @POST("v1/check_email")
    fun checkEmailExists(@Field("email") email: String): Observable<BaseResponse<Int>>

    /**
     * 更新用户资料
     */
    @FormUrlEncoded
    @POST("v1/update_profile")
    fun updateProfile(
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("job_title") jobTitle: String,
        @Field("company_name") companyName: String,
        @Field("company_address") companyAddress: String,
        @Field("phone_country_code") phoneCountryCode: String,
        @Field("phone") phone: String,
        @Field("website") website: String,
        @Field("logo") logo: String,
        @Field("business_card_picture") businessCardPicture: String,
        @Field("business_card_picture_back") businessCardPictureBack: String,
        @Field("industry") industry: Int,
        @Field("email") email: String,
        @Field("country") country: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("company_logo") companyLogo: String,
        @Field("zip") zip: String
    ): Observable<BaseResponse<Any>>

    /**
     * 保存用户基本信息
     */
    @FormUrlEncoded
    @POST("save_profile")
    fun saveProfile(
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("company_name") companyName: String,
        @Field("email") email: String
    ): Observable<BaseResponse<Any>>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("send_verification_code")
    fun sendVerificationCode(@Field("email") email: String): Observable<BaseResponse<Int>>

    /**
     * 获取静态文件
     */
    @GET("staticHtml")
    fun getStaticHtml(): Observable<BaseResponse<HtmlBean.DataBean>>

    /**
     * 获取通知列表
     */
    @GET("get_notify_list")
    fun getNotifyList(@Query("page") page: Int): Observable<BaseResponse<ChatSysNotice>>

    /**
     * 获取红点数据
     */
    @GET("all_red_point_num")
    fun getRedPointNum(): Observable<BaseResponse<RedPointData>>

    /**
     * 获取回收站列表
     */
    @GET("trash_list")
    fun getTrashList(@Query("trash_type") trashType: Int): Observable<BaseResponse<List<TelvaViaTable>>>

    /**
     * 恢复
     */
    @FormUrlEncoded
    @POST("recover_trash")
    fun recoverTrash(@Field("trash_id") trashId: String): Observable<BaseResponse<Any>>

    /**
     * 确认清空
     */
    @FormUrlEncoded
    @POST("clear_all_trash")
    fun emptyTrash(@Field("trash_type") trashType: Int): Observable<BaseResponse<Any>>

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("feedBack")
    fun submitFeedback(
        @Field("subject") subject: String,
        @Field("content") content: String
    ): Observable<BaseResponse<Any>>

    /**
     * 批量获取名片详情
     */
    @GET("detail_batch")
    fun getCardDetails(@Query("card_ids") cardIds: String): Observable<BaseResponse<List<TelvaViaTable>>>

    /**
     * 我的名片列表
     */
    @GET("post_list")
    fun getPostList(): Observable<BaseResponse<CardExchange>>

    /**
     * 删除我的名片
     */
    @FormUrlEncoded
    @POST("del_post")
    fun deletePost(@Field("card_ids") cardIds: String): Observable<BaseResponse<Any>>

    /**
     * 获取分享文案
     */
    @GET("v3.7/get_share_text")
    fun getShareText(): Observable<BaseResponse<String>>

    /**
     * 保存通讯录
     */
    @FormUrlEncoded
    @POST("save_contacts")
    fun saveContacts(@Field("contacts") contacts: String): Observable<BaseResponse<List<ContactTable>>>

    /**
     * 检查邮箱（带 token）
     */
    @FormUrlEncoded
    @POST("check_email")
    fun checkEmail(
        @Field("email") email: String,
        @Field("token") token: String
    ): Observable<BaseResponse<Int>>

    /**
     * 获取通讯录
     */
    @GET("get_contacts")
    fun getContacts(): Observable<BaseResponse<List<ContactTable>>>

    /**
     * 名片收藏列表
     */
    @GET("collect_list")
    fun getCollectList(): Observable<BaseResponse<CardCollect>>

    /**
     * 删除收藏的名片
     */
    @FormUrlEncoded
    @POST("del_collect")
    fun deleteCollect(@Field("card_ids") cardIds: String): Observable<BaseResponse<Any>>

    /**
     * 获取名片详情
     */
    @GET("detail")
    fun getCardDetail(@Query("card_id") cardId: String): Observable<BaseResponse<TelvaViaTable>>

    /**
     * 扫码
     */
    @FormUrlEncoded
    @POST("v1/scan")
    fun scanCode(@Field("code") code: String): Observable<BaseResponse<CodeScanResult>>

    /**
     * 发送邀请
     */
    @FormUrlEncoded
    @POST("send_invite")
    fun sendInvite(@Field("pk_ids") pkIds: String): Observable<BaseResponse<Any>>

    /**
     * 发送名片
     */
    @FormUrlEncoded
    @POST("send_post")
    fun sendPost(
        @Field("receive_card_ids") receiveCardIds: String,
        @Field("location") location: String
    ): Observable<BaseResponse<Any>>

    /**
     * 获取已验证收藏的名片
     */
    @GET("verified_collect_list")
    fun getVerifiedCollectList(): Observable<BaseResponse<List<TelvaViaTable>>>

    /**
     * 收藏名片
     */
    @FormUrlEncoded
    @POST("collect")
    fun collectCards(
        @Field("card_ids") cardIds: String,
        @Field("location") location: String
    ): Observable<BaseResponse<Any>>

    /**
     * 给收藏的名片评级和备注
     */
    @FormUrlEncoded
    @POST("grade_note")
    fun gradeNote(
        @Field("collect_card_ids") collectCardIds: String,
        @Field("grade") grade: String,
        @Field("note") note: String
    ): Observable<BaseResponse<Any>>

    /**
     * 获取我的名片详情
     */
    @GET("detail")
    fun getMyCardDetail(@Query("card_id") cardId: String): Observable<BaseResponse<MyCard>>

    /**
     * 创建名片组
     */
    @FormUrlEncoded
    @POST("group/create")
    fun createGroup(
        @Field("name") name: String,
        @Field("card_id[]") cardIds: List<Int>
    ): Observable<BaseResponse<CardGroupInfo>>

    /**
     * 获取已加入的名片组列表
     */
    @GET("group/joined_list")
    fun getJoinedGroupList(@Query("page") page: Int): Observable<BaseResponse<List<CardGroupInfo>>>

    /**
     * 获取已加入的名片组数量
     */
    @GET("group/joined_count")
    fun getJoinedGroupCount(): Observable<BaseResponse<Int>>

    /**
     * 获取单个名片组信息
     */
    @GET("group/detail")
    fun getGroupDetail(@Query("id") id: String): Observable<BaseResponse<CardGroupInfo>>
}
