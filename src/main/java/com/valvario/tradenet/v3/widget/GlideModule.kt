/*
 * Configures Glide app-wide: sets its log level and gives it a disk cache in the app's internal
 * cache directory capped at 500 MiB.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory

class GlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(2)
        val diskCacheFactory = InternalCacheDiskCacheFactory(context, 500 * 1024 * 1024L)
        builder.setDiskCache(diskCacheFactory)
    }
}
