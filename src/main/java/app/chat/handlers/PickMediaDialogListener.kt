/*
 * Handles a pick from a three-item dialog: item 0 opens the camera, item 1 opens the gallery and
 * item 2 closes the activity. The activity's mode chooses images when it is 0 and video otherwise,
 * and its multiSelect flag chooses single or multiple picking in the gallery. Every launch uses
 * request code 188, so the activity's result handler gets the picked media under that code.
 */
package app.chat.handlers

import app.core.StorageUtils
import engine.PictureImageEngine
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valvario.tradenet.v3.ui.chat.PickMediaActivity
import com.daldeno.devbox.core.ext.safeDismiss

class PickMediaDialogListener(private val activity: PickMediaActivity) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, which: Int, sequence: CharSequence) {
        // Any which value other than 0, 1 or 2 does nothing and leaves the dialog open.
        when (which) {
            0 -> {
                // The dialog is dismissed before the picker starts, so it is not left behind the
                // picker screen.
                dialog.safeDismiss()

                when (activity.mode) {
                    0 -> {
                        // A camera photo can be cropped freely and is compressed, but images under
                        // the 300 KB minimum are left as they are.
                        PictureSelector
                            .create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(PictureImageEngine)
                            .hideBottomControls(false)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .minimumCompressSize(300) // 图片压缩
                            .isAndroidQTransform(true)
                            .isCompress(true)
                            .forResult(188)
                    }
                    else -> {
                        // Video recording stops at 10 seconds, at quality level 0.
                        PictureSelector
                            .create(activity)
                            .openCamera(PictureMimeType.ofVideo())
                            .isPreviewVideo(true)
                            .recordVideoSecond(10)
                            .videoQuality(0)
                            .isAndroidQTransform(true)
                            .forResult(188)
                    }
                }
            }
            1 -> {
                dialog.safeDismiss()
                when (activity.mode) {
                    0 -> {
                        // Both the camera output path and the compressed output path point to the
                        // app's pictures storage folder, and the camera tile is hidden from the
                        // grid.
                        PictureSelector
                            .create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(PictureImageEngine)
                            .setOutputCameraPath(StorageUtils.getStorageDir(dialog.context, StorageUtils.picturesDir))
                            .compressSavePath(StorageUtils.getStorageDir(dialog.context, StorageUtils.picturesDir))
                            .isCamera(false)
                            .selectionMode(if (activity.multiSelect) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
                            .hideBottomControls(false)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .minimumCompressSize(300) // 图片压缩
                            .isAndroidQTransform(true)
                            .isCompress(true)
                            .forResult(188)
                    }
                    else -> {
                        // The gallery shows only videos of up to 11 seconds, one second more than
                        // the recording limit in the camera branch.
                        PictureSelector
                            .create(activity)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(PictureImageEngine)
                            .setOutputCameraPath(StorageUtils.getStorageDir(dialog.context, StorageUtils.picturesDir))
                            .compressSavePath(StorageUtils.getStorageDir(dialog.context, StorageUtils.picturesDir))
                            .isCamera(false)
                            .selectionMode(if (activity.multiSelect) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
                            .isCompress(true)
                            .isPreviewVideo(true)
                            .videoMaxSecond(11)
                            .isAndroidQTransform(true)
                            .forResult(188)
                    }
                }
            }
            // This choice closes the dialog and ends the activity with nothing picked.
            2 -> {
                dialog.safeDismiss()
                activity.finish()
            }
        }
    }
}
