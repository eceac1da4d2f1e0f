/*
 * Turns a choice in a three-item list dialog into an image request for EditMyTelvaViaActivity,
 * using requestType as the request code so the result returns to that activity under the same
 * code. Index 0 takes a photo: front and back card requests open the app's CardCamera screen, and
 * any other request type opens the PictureSelector camera. Index 1 picks one gallery image with
 * crop options set per request type, and index 2 only dismisses. The class has the dialog's
 * item-callback function type, so it can be passed wherever a lambda would be.
 */
package com.valvario.tradenet.v3.ui.card

import android.content.Intent
import android.graphics.Color
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.valvario.tradenet.v3.camera.CardCamera
import com.daldeno.devbox.core.ext.safeDismiss
import app.core.StorageUtils
import engine.PictureImageEngine
import com.afollestad.materialdialogs.MaterialDialog

class TelvaViaImageSourceAction(
    val requestType: Int,
    val activity: EditMyTelvaViaActivity,
    val dialog: MaterialDialog
) : (MaterialDialog, Int, CharSequence) -> Unit {
    /**
     * Any index outside 0 to 2 does nothing, not even dismiss the dialog.
     */
    override operator fun invoke(materialDialog: MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> {
                materialDialog.safeDismiss()
                if (requestType == activity.requestCodeBusinessCardPicture || requestType == activity.requestCodeBusinessCardPictureBack) {
                    // The back request code picks the back title; the front request code picks the
                    // front title.
                    val title = activity.getString(if (requestType == activity.requestCodeBusinessCardPictureBack) R.string.back_of_telvavia else R.string.front_of_telvavia)
                    val intent = Intent(activity, CardCamera::class.java)
                    intent.putExtra("title", title)
                    activity.startActivityForResult(intent, requestType)
                } else {
                    val parseColor = Color.parseColor("#393a3e")
                    // The same dark colour goes to the first two style arguments and white to the
                    // third.
                    val mCropParameterStyle = PictureCropParameterStyle(parseColor, parseColor, Color.WHITE, false)

                    // Takes a single camera image and compresses it; only a company logo request
                    // gets cropping, at a fixed 2:1 ratio.
                    PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(PictureImageEngine)
                        .selectionMode(1)
                        .isEnableCrop(requestType == activity.requestCodeCompanyLogo)// 裁剪
                        .withAspectRatio(2, 1)
                        .freeStyleCropMode(0)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                        .isAndroidQTransform(true)
                        .minimumCompressSize(300)
                        .isCompress(true)
                        .setPictureCropStyle(mCropParameterStyle)
                        .forResult(requestType)
                }
            }
            1 -> {
                materialDialog.safeDismiss()
                // Gallery single pick traced per code: card logo gets no crop or compression, with
                // rotation and the circular layer on and the frame and grid hidden; company logo
                // gets a fixed 3:1 crop with free-style cropping off; any other code gets a
                // free-style crop with frame and grid, compressed.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(PictureImageEngine)
                    .compressSavePath(StorageUtils.getStorageDir(dialog.context, StorageUtils.picturesDir))
                    .isCamera(false)
                    .selectionMode(1)
                    .isEnableCrop(requestType != activity.requestCodeCardLogo)
                    .rotateEnabled(requestType == activity.requestCodeCardLogo) // Is it possible to rotate
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(requestType != activity.requestCodeCompanyLogo)
                    .circleDimmedLayer(requestType == activity.requestCodeCardLogo)// Circular head portrait
                    .showCropFrame(requestType != activity.requestCodeCardLogo)
                    .showCropGrid(requestType != activity.requestCodeCardLogo)
                    .minimumCompressSize(300)
                    .isCompress(requestType != activity.requestCodeCardLogo)
                    .isAndroidQTransform(true)
                    .apply {
                        // apply returns the same builder, so the chain goes on to forResult
                        // whether or not the ratio was set.
                        if (requestType == activity.requestCodeCompanyLogo)
                            withAspectRatio(3, 1)
                    }
                    .forResult(requestType)
            }
            2 -> materialDialog.safeDismiss()
        }
    }

}
