package app.avatar

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import kotlin.math.abs

/**
 * Letter avatars: a person's initials on a round background whose colour follows from the letters,
 * so a name always gets the same colour. Shown where a logo is missing or still loading.
 */
object AvatarFactory {
    /** [size] in pixels; 0 gives a drawable that takes the size of its view. */
    @JvmStatic
    @JvmOverloads
    fun create(config: AvatarConfig, letters: String, size: Int = 0): Drawable = LetterAvatar(config, letters, size)

    private class LetterAvatar(config: AvatarConfig, private val letters: String, private val size: Int) : Drawable() {
        private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.backgrounds[abs(letters.hashCode() % config.backgrounds.size)]
        }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.textColor
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }

        override fun draw(canvas: Canvas) {
            val box = bounds
            val radius = minOf(box.width(), box.height()) / 2f
            canvas.drawCircle(box.exactCenterX(), box.exactCenterY(), radius, background)
            text.textSize = radius * 0.8f
            val baseline = box.exactCenterY() - (text.descent() + text.ascent()) / 2
            canvas.drawText(letters, box.exactCenterX(), baseline, text)
        }

        override fun getIntrinsicWidth() = if (size > 0) size else -1
        override fun getIntrinsicHeight() = if (size > 0) size else -1
        override fun setAlpha(alpha: Int) {
            background.alpha = alpha
            text.alpha = alpha
        }
        override fun setColorFilter(colorFilter: ColorFilter?) {
            background.colorFilter = colorFilter
            text.colorFilter = colorFilter
        }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
