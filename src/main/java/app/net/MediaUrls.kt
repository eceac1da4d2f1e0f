/*
 * Turns stored media identifiers into full URLs under the default client's base URL, starts Glide
 * requests for them and uploads image files. The three URL templates are built once, when the
 * companion is first used, so ApiClients.defaultClient must already be set by then. A later change
 * of default client does not update them. Every image alias goes through loadImage or
 * loadCardImage, and uploads go through FileUploader.
 */
package app.net

import android.graphics.drawable.Drawable
import app.callback.ResponseMappers
import app.util.joinUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.net.exception.BaseResponse
import io.reactivex.Observable
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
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
        /**
         * Each label becomes the first %s of the image template when loadImage expands a relative
         * name.
         */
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

        /**
         * Each template takes two %s values: buildVideoUrl and buildImgUrl pass userId then
         * publishId, while loadImage passes the type label then the stored name.
         */
        private val imageUrlFormat = ApiClients.getBaseUrl().joinUrl("image/%s/%s")
        private val imgUrlFormat = ApiClients.getBaseUrl().joinUrl("img/%s/%s")
        private val videoUrlFormat = ApiClients.getBaseUrl().joinUrl("video/%s/%s")

        /**
         * Builds a video URL from userId and publishId
         */
        fun buildVideoUrl(userId: String?, publishId: String?): String {
            // Returns an empty string instead of a URL with a missing segment when either id is
            // null or empty.
            return if (!userId.isNullOrEmpty() && !publishId.isNullOrEmpty()) {
                String.format(videoUrlFormat, userId, publishId)
            } else ""
        }

        /**
         * Builds an image URL from userId and publishId
         */
        fun buildImgUrl(userId: String?, publishId: String?): String {
            // Follows the same empty-string rule, which loadCardImage passes straight to Glide.
            return if (!userId.isNullOrEmpty() && !publishId.isNullOrEmpty()) {
                String.format(imgUrlFormat, userId, publishId)
            } else ""
        }

        /**
         * Loads an image from URL using Glide
         */
        fun loadImage(url: String?, imageType: ImageType): GlideRequest<Drawable> {
            // Only relative names are expanded: with PEOPLE_LOGO and a.png the template is filled
            // with user_logo and a.png. A null value, an empty value or one starting with http is
            // passed to Glide unchanged.
            val fullUrl = if (!url.isNullOrEmpty() && !url.startsWith("http")) {
                String.format(imageUrlFormat, imageType.label, url)
            } else url

            // The Glide manager is cast to the app's request-manager type so that load returns a
            // GlideRequest<Drawable>.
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

        /** [loadImage] with [placeholder] shown while loading and on failure, corners rounded. */
        fun loadImageRoundedCorner(url: String?, imageType: ImageType, placeholder: Int): GlideRequest<Drawable> =
            loadImage(url, imageType).transform(RoundedCorners(16)).placeholder(placeholder).error(placeholder)

        // the names other files call these by
        @JvmField
        val helper = this
        /**
         * Each alias below forwards unchanged, so behaviour changes belong in loadImage or
         * loadCardImage.
         */
        fun load(url: String?, imageType: ImageType) = loadImage(url, imageType)
        operator fun get(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun getMediaUrl(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun imageUrl(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun imageRequest(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun loadLogo(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun cardLogo(url: String?, imageType: ImageType) = loadImage(url, imageType)
        fun loadMedia(userId: String?, publishId: String?) = loadCardImage(userId, publishId)

        /**
         * Uploads an image file
         */
        fun uploadImage(path: String): Observable<BaseResponse<Any>> {
            val url = ApiClients.getBaseUrl() + "upload/image"
            // A malformed URL becomes null here and then a RuntimeException, thrown at call time
            // before any Observable exists.
            val httpUrl = try {
                url.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                null
            }
            // The upload starts only on subscription, and each raw Response is mapped into a
            // BaseResponse by ResponseMappers.TO_BASE_RESPONSE.
            return httpUrl
                ?.let { FileUploader(it).uploadFile(File(path)).flatMap(ResponseMappers.TO_BASE_RESPONSE) }
                ?: throw RuntimeException("invalid httpUrl")
        }
    }
}
