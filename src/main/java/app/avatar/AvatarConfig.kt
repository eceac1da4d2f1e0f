package app.avatar

import android.graphics.Color

/** How letter avatars look: the letters' colour and the background colours they are drawn on. */
class AvatarConfig(val textColor: Int, val backgrounds: IntArray) {
    companion object {
        @JvmStatic
        fun defaults() = AvatarConfig(
            Color.WHITE,
            intArrayOf(0xFF1E5AA8.toInt(), 0xFF2E7D32.toInt(), 0xFFC62828.toInt(), 0xFF6A1B9A.toInt(), 0xFFEF6C00.toInt(), 0xFF00838F.toInt())
        )
    }
}
