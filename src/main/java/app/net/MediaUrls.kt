package app.net

import android.graphics.drawable.Drawable
import app.callback.ResponseMappers
import app.util.joinUrl
import com.bumptech.glide.Glide
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.net.exception.BaseResponse
import java.io.File
import og.x_2
import ui.widgets.AppRequestBuilder as GlideRequest
import ui.widgets.AppRequestManager as GlideRequests

/**
 * Utility class for managing image URLs and URL construction
 */
class MediaUrls {

    /**
     * Types of images available in the system
     */
    enum class ImageType(val label: String) {
        PEOPLE_LOGO("user_logo"),
        CARD_LOGO("card_logo"),
        COMPANY_LOGO("company_logo"),
        PRODUCT_LOGO("product_logo"),
        CHAT_IMAGE("chat_image"),
        CHAT_LOGO("chat_logo"),
        BUSINESS_CARD_PICTURE("business_card_picture"),
        BUSINESS_CARD_PICTURE_BACK("business_card_picture_back")
    }

    /**
     * Creates media URLs, loads images and uploads them
     */
    companion object MediaUrlBuilder {

        private val imageUrlFormat = ApiClients.getBaseUrl().joinUrl("image/%s/%s")
        private val imgUrlFormat = ApiClients.getBaseUrl().joinUrl("img/%s/%s")
        private val videoUrlFormat = ApiClients.getBaseUrl().joinUrl("video/%s/%s")

        /**
         * Builds a video URL from userId and publishId
         */
        fun buildVideoUrl(userId: String?, publishId: String?): String {
            return if (!userId.isNullOrEmpty() && !publishId.isNullOrEmpty()) {
                String.format(videoUrlFormat, userId, publishId)
            } else ""
        }

        /**
         * Builds an image URL from userId and publishId
         */
        fun buildImgUrl(userId: String?, publishId: String?): String {
            return if (!userId.isNullOrEmpty() && !publishId.isNullOrEmpty()) {
                String.format(imgUrlFormat, userId, publishId)
            } else ""
        }

        /**
         * Loads an image from URL using Glide
         */
        fun loadImage(url: String?, imageType: ImageType): GlideRequest<Drawable> {
            val fullUrl = if (!url.isNullOrEmpty() && !url.startsWith("http")) {
                String.format(imageUrlFormat, imageType.label, url)
            } else url

            return (Glide.with(App.context) as GlideRequests).load(fullUrl)
        }

        /**
         * Loads a card image using Glide
         */
        fun loadCardImage(userId: String?, publishId: String?): GlideRequest<Drawable> {
            return (Glide.with(App.context) as GlideRequests)
                .asDrawable()
                .load(buildImgUrl(userId, publishId)) as GlideRequest<Drawable>
        }

        /**
         * Uploads an image file
         */
        fun uploadImage(path: String): oe.e_2<BaseResponse<Any>> {
            val url = ApiClients.getBaseUrl() + "upload/image"
            val httpUrl = try {
                x_2.a_2().apply { d(null, url) }.a()
            } catch (e: IllegalArgumentException) {
                null
            }
            return httpUrl
                ?.let { FileUploader(it).uploadFile(File(path)).g(ResponseMappers.TO_BASE_RESPONSE) }
                ?: throw RuntimeException("invalid httpUrl")
        }
    }
}
