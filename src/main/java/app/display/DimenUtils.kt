/*
 * Converts dp to pixels with the system density, adding 0.5 to round.
 */
package app.display

import android.content.res.Resources

object DimenUtils {
    fun dpToPx(dp: Float): Int {
        val metrics = Resources.getSystem().displayMetrics
        val px = dp * (metrics.density) + 0.5f
        return px.toInt()
    }
}
