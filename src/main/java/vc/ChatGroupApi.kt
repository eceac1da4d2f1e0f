package vc

import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import com.valvario.tradenet.v3.chat.model.ChatGroupModel
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 对话/群组相关 Retrofit 接口
 */
interface ChatGroupApi {

    /**
     * 获取群成员列表
     */
    @GET("g_chats/{id}/members")
    fun getGroupMembers(@Path("id") id: String): Observable<BaseResponse<List<ChatGroupMemberTable>>>

    /**
     * 从指定链接下载文件
     */
    @GET
    @Streaming
    fun downloadFileFromUrl(@Url url: String): Observable<ResponseBody>

    /**
     * 获取资料文件列表
     */
    @GET("cloud_folder/files")
    fun getCloudFiles(
        @Query("orderType") orderType: Int,
        @Query("page") page: Int?
    ): Observable<BaseResponse<List<CloudFolderListBean.DataBean>>>

    /**
     * 修改群信息（带图片）
     */
    @FormUrlEncoded
    @PUT("g_chats/{id}")
    fun updateGroupWithPhoto(
        @Path("id") id: String,
        @Field("rid") rid: String,
        @Field("name") name: String,
        @Field("photo") photo: String
    ): Observable<BaseResponse<ChatGroupModel>>

    /**
     * 修改群信息（不带图片）
     */
    @FormUrlEncoded
    @PUT("g_chats/{id}")
    fun updateGroupInfo(
        @Path("id") id: String,
        @Field("rid") rid: String,
        @Field("name") name: String
    ): Observable<BaseResponse<ChatGroupModel>>

    /**
     * 保存聊天室记录
     */
    @FormUrlEncoded
    @POST("chat/save_room_log")
    fun saveRoomLog(
        @Field("room_id") roomId: String,
        @Field("card_ids") cardIds: String,
        @Field("type") type: String
    ): Observable<BaseResponse<Any>>

    /**
     * 添加群成员
     */
    @FormUrlEncoded
    @POST("g_chats/{id}/members")
    fun addGroupMembers(
        @Path("id") id: String,
        @Field("uids") uids: String
    ): Observable<BaseResponse<Any>>

    /**
     * 移除群成员
     */
    @FormUrlEncoded
    @POST("g_chats/{id}/kick_members")
    fun kickGroupMembers(
        @Path("id") id: String,
        @Field("uids") uids: String
    ): Observable<BaseResponse<Any>>
}
