/*
 * Builds avatar drawables from the initials of a person's names. It caches the initials per id and
 * the drawable per initials, so repeated ids and ids with the same initials reuse one drawable.
 */
package app.core

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.avatar.AvatarFactory
import com.daldeno.devbox.core.ext.toPx
import app.avatar.AvatarConfig
import kotlin.math.roundToInt

object IconDrawableCache {

    val nameCache = mutableMapOf<String, String>()
    val drawableCache = mutableMapOf<String, Drawable>()

    fun getIconDrawable(id: String, vararg names: String?): Drawable {
        val key = nameCache[id] ?: run {
            var key = ""
            // For the names "ann", null and "lee" the key is "AL"; blank or null names add nothing
            // to it.
            names.forEach { name ->
                if (!name.isNullOrBlank()) key += name[0].uppercaseChar()
            }
            if (key.length > 0) nameCache[id] = key
            return@run key
        }

        val config = drawableCache[key] ?: run {
            val config = AvatarFactory.create(AvatarConfig.defaults(), key, 100.toPx().roundToInt())
            drawableCache[key] = config
            return config
        }

        return config ?: ColorDrawable(0xFF888888.toInt())
    }
}
