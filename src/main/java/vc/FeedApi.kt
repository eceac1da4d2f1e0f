package vc

import com.valvario.tradenet.v3.bean.FeedComment
import com.valvario.tradenet.v3.bean.FeedCommentResult
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.bean.FeedNotificationBean
import com.valvario.tradenet.v3.bean.FeedSysNotice
import com.valvario.tradenet.v3.bean.LikeCount
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 动态（Feed）相关 Retrofit 接口
 */
interface FeedApi {

    /**
     * 获取动态列表
     */
    @GET("article/feed/list")
    fun getFeedList(@Query("page") page: Int): Observable<BaseResponse<List<FeedData>>>

    /**
     * 动态详情
     */
    @GET("article/details")
    fun getArticleDetails(@Query("articleId") articleId: String): Observable<BaseResponse<FeedData>>

    /**
     * 保存动态
     */
    @FormUrlEncoded
    @POST("article/save")
    fun saveArticle(
        @Field("content") content: String,
        @Field("video") video: String,
        @Field("pictures") pictures: String,
        @Field("type") type: Int
    ): Observable<BaseResponse<Any>>

    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("article/delete")
    fun deleteArticle(@Field("article_id") articleId: String): Observable<BaseResponse<Any>>

    /**
     * 更新动态
     */
    @FormUrlEncoded
    @POST("article/update")
    fun updateArticle(
        @Field("content") content: String,
        @Field("video") video: String,
        @Field("pictures") pictures: String,
        @Field("type") type: Int,
        @Field("articleId") articleId: String
    ): Observable<BaseResponse<Any>>

    /**
     * 仅更新基础信息
     */
    @FormUrlEncoded
    @POST("article/update")
    fun updateArticleBasic(
        @Field("content") content: String,
        @Field("type") type: Int,
        @Field("articleId") articleId: String
    ): Observable<BaseResponse<Any>>

    /**
     * 获取评论
     */
    @GET("article/comment/list")
    fun getComments(
        @Query("articleId") articleId: String,
        @Query("page") page: Int
    ): Observable<BaseResponse<List<FeedComment>>>

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("article/comment/add")
    fun addComment(
        @Field("articleId") articleId: String,
        @Field("content") content: String
    ): Observable<BaseResponse<FeedCommentResult>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("article/like")
    fun likeArticle(@Field("articleId") articleId: String): Observable<BaseResponse<LikeCount>>

    /**
     * 点赞评论
     */
    @FormUrlEncoded
    @POST("article/comment/like")
    fun likeComment(
        @Field("articleId") articleId: String,
        @Field("commentId") commentId: String
    ): Observable<BaseResponse<LikeCount>>

    /**
     * 更新评论
     */
    @FormUrlEncoded
    @POST("article/comment/update")
    fun updateComment(
        @Field("articleId") articleId: String,
        @Field("content") content: String,
        @Field("commentId") commentId: String
    ): Observable<BaseResponse<Int>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("article/comment/delete")
    fun deleteComment(
        @Field("articleId") articleId: String,
        @Field("commentId") commentId: String
    ): Observable<BaseResponse<FeedCommentResult>>

    /**
     * 关注作者
     */
    @FormUrlEncoded
    @POST("article/follow/author")
    fun followAuthor(@Field("ownerId") ownerId: String): Observable<BaseResponse<Any>>

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("article/share")
    fun shareArticle(
        @Field("share_aid") shareAid: String,
        @Field("content") content: String,
        @Field("type") type: Int
    ): Observable<BaseResponse<Any>>

    /**
     * 获取动态通知列表
     */
    @GET("article/get_notification_list")
    fun getFeedNotifications(@Query("page") page: Int): Observable<BaseResponse<List<FeedNotificationBean>>>

    /**
     * 获取动态通知数量
     */
    @GET("article/get_notification_count")
    fun getNotificationCount(): Observable<BaseResponse<Int>>

    /**
     * 获取动态系统通知
     */
    @GET("getSysNotice")
    fun getSysNotice(): Observable<BaseResponse<FeedSysNotice>>
}
