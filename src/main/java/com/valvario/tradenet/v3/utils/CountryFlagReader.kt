package com.valvario.tradenet.v3.utils

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

/**
 * The flag shown beside a country's dialling code, by ISO code (e.g. "US"), kept until
 * [clearCache]. No flag pictures ship with the app: each country gets a plain placeholder of one
 * colour of its own.
 */
object CountryFlagReader {
    private val cache = mutableMapOf<String, Bitmap>()

    @JvmStatic
    fun findFlagBitmap(countryIso: String?): Bitmap? {
        val iso = countryIso?.trim()?.uppercase()
        if (iso.isNullOrEmpty()) return null
        return cache.getOrPut(iso) {
            val hue = (abs(iso.hashCode()) % 360).toFloat()
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.HSVToColor(floatArrayOf(hue, 0.6f, 0.85f)))
            }
        }
    }

    @JvmStatic
    fun clearCache() {
        cache.clear()
    }
}
