/*
 * Validates locally picked media and starts their uploads for a new feed post, reporting problems
 * through the attached FeedDetailView. Images pass one by one through size and extension checks
 * before each is sent with MediaUrls.helper.uploadImage. A video is checked only by extension and
 * then handed to uploadVideoHandle inside App.appScope. Upload results come back through
 * PostUploadCallback and FeedCreatePostCallback, which both receive this presenter; view is
 * nullable, so reports are skipped once it is cleared.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import android.content.Context
import app.presenter.callback.FeedCreatePostCallback
import app.presenter.callback.PostUploadCallback
import com.dovecard.app.R
import com.luck.picture.lib.entity.LocalMedia
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.getValidPath
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.launchCatching
import app.mvp.contract.FeedDetailPresenter2
import app.mvp.contract.FeedDetailView
import app.net.MediaUrls
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

class FeedCreatePostPresenter(view: FeedDetailView) : FeedDetailPresenter2 {
    override var view: FeedDetailView? = view

    /**
     * Uploads run asynchronously, so successCount counts images that passed the checks and had an
     * upload started, not finished uploads.
     */
    fun uploadImages(images: List<LocalMedia>) {
        val total = images.size
        var successCount = 0
        images.forEach { image ->
            val validPath = image.getValidPath()
            with(File(validPath)) {
                // Integer division truncates the size to whole MiB, so a 6.9 MiB file becomes 6
                // and passes; a missing file or a directory is also rejected here. Per-image
                // errors show only when several images were picked.
                if (!(exists() && !isDirectory && length() / 1024 / 1024 <= 6)) {
                    if (total > 1) {
                        view?.showError(App.context.getString(R.string.feed_max_image_size))
                    }
                    return@forEach
                }
                if (!arrayOf("jpg", "jpeg", "png", "gif").any { ext -> name.endsWith(ext, true) }) {
                    if (total > 1) {
                        view?.showError(App.context.getString(R.string.accepted_image_types))
                    }
                    return@forEach
                }
            }

            File(validPath).takeIf { it.exists() && !it.isDirectory }?.run {
                MediaUrls.helper.uploadImage(validPath)
                        .compose(io())
                        .subscribe(PostUploadCallback(this@FeedCreatePostPresenter, validPath, 0),
                                FeedCreatePostCallback(this@FeedCreatePostPresenter, 0))
            }

            successCount++
        }

        // Reports how many images were skipped: with 5 picked and 2 rejected, successCount is 3
        // and the message gets 5 - 3 = 2. A single rejected image produces no message here.
        if (images.size > 1 && successCount < images.size) {
            view?.showError(App.context.getString(R.string.feed_upload_with_failed, total - successCount))
        }
    }

    /**
     * Only the first item is used, and an empty list throws. A missing file or a directory ends
     * silently. The extension check is case-insensitive, and a name with no dot yields an empty
     * extension.
     */
    fun uploadVideo(context: Context, images: List<LocalMedia>) {
        val validPath = images[0].getValidPath()
        File(validPath).takeIf { it.exists() && !it.isDirectory }?.run {
            val mimeType = name.substringAfterLast('.', "").lowercase()
            if (mimeType != "mp4" && mimeType != "mov") {
                view?.showError(context.getString(R.string.feed_accepted_video))
                return
            } else {
                // Failures inside uploadVideoHandle, including the worker errors it rethrows, land
                // in this onError.
                App.appScope.launchCatching(onError = { t ->
                    if (App.crashReportEnabled) {
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                    view?.showError(App.context.getString(R.string.uploaed_failed))
                }) {
                    uploadVideoHandle(context, validPath, this@FeedCreatePostPresenter)
                }
            }
        }
    }
}
