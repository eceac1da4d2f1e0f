package app.card.callbacks

import android.graphics.drawable.Drawable
import app.net.MediaUrls
import com.bumptech.glide.RequestBuilder

/** Loads a card picture of the given type, showing [placeholder] while it loads and when it fails. */
object PictureLoader {
    fun load(url: String?, imageType: MediaUrls.ImageType, placeholder: Int): RequestBuilder<Drawable> =
        MediaUrls.loadImage(url, imageType).placeholder(placeholder).error(placeholder)
}
