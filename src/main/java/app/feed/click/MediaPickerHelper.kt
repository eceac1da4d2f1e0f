/*
 * Opens two three-item dialogs that start PictureSelector, one for images and one for videos. Each
 * start is for a result on the held activity: image picks use PictureConfig.CHOOSE_REQUEST and
 * video picks use 999, so the receiving activity tells them apart by request code. The activity is
 * a nullable var, and both methods return without showing anything once it is null. Neither dialog
 * can be cancelled by tapping outside, so it closes only through one of its items. Each item
 * dismisses it before the picker starts.
 */
package app.feed.click

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.daldeno.devbox.core.ext.safeDismiss
import engine.PictureImageEngine
import app.core.StorageUtils

/**
 * Helper class to show media picker dialogs
 */
@Suppress("LocalVariableName")
class MediaPickerHelper(var activity: Activity?) {

    /**
     * maxSelectNum and isGif only affect the gallery path; the camera path takes a single photo.
     * For example, maxSelectNum 3 lets the gallery pick at most three images.
     */
    fun showMediaChoice(maxSelectNum: Int, isGif: Boolean) {
        val act = activity ?: return
        // The list order defines the indices 0, 1 and 2 matched below, so reordering these strings
        // changes which branch each item runs.
        val choices = mutableListOf(act.getString(R.string.camera),
                act.getString(R.string.choose_from_album),
                act.getString(R.string.cancel)
        )

        MaterialDialog(act).apply {
            cancelable(false)
            listItems(items = choices) { dialog, index, _ ->
                when (index) {
                    0 -> {
                        dialog.safeDismiss()
                        // The camera output and the compressed copies both go to the IMAGE_DIR
                        // folder of the dialog's context.
                        PictureSelector.create(act)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(PictureImageEngine)
                                .setOutputCameraPath(StorageUtils.getDirPath(context, StorageUtils.IMAGE_DIR)) // 设置拍照保存路径
                                .compressSavePath(StorageUtils.getDirPath(context, StorageUtils.IMAGE_DIR))
                                .selectionMode(PictureConfig.SINGLE)
                                .isEnableCrop(false) // 是否裁剪
                                .hideBottomControls(false) // 是否显示uCrop工具栏，默认不显示
                                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                                .circleDimmedLayer(false) // 是否圆形裁剪
                                .minimumCompressSize(300)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    1 -> {
                        dialog.safeDismiss()
                        // isCamera(false) leaves the camera entry out of the gallery, so taking a
                        // photo only happens through item 0. Selection is multiple, capped by
                        // maxSelectNum.
                        PictureSelector.create(act)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(PictureImageEngine)
                                .isCamera(false)
                                .isGif(isGif)
                                .setOutputCameraPath(StorageUtils.getDirPath(context, StorageUtils.IMAGE_DIR)) // 设置保存路径
                                .compressSavePath(StorageUtils.getDirPath(context, StorageUtils.IMAGE_DIR))
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isEnableCrop(false) // 是否裁剪
                                .hideBottomControls(false) // 是否显示uCrop工具栏，默认不显示
                                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                                .circleDimmedLayer(false) // 是否圆形裁剪
                                .minimumCompressSize(300)
                                .compress(true)
                                .maxSelectNum(maxSelectNum) // 最大支持选择数量
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    2 -> dialog.safeDismiss()
                }
            }
            // show() runs inside apply after the items and their handler are set up.
            show()
        }
    }

    /**
     * Takes no limit because both video paths allow one video. The camera path is bounded by
     * recordVideoSecond(10) and the gallery path by videoMaxSecond(11).
     */
    fun showVideoChoice() {
        val act = activity ?: return
        val choices = mutableListOf(act.getString(R.string.take_video),
                act.getString(R.string.choose_rom_library),
                act.getString(R.string.cancel)
        )

        MaterialDialog(act).apply {
            cancelable(false)
            listItems(items = choices) { dialog, index, _ ->
                when (index) {
                    0 -> {
                        dialog.safeDismiss()
                        // Both video sources use the same request code 999, so the receiver cannot
                        // tell a recorded video from a picked one by the code.
                        PictureSelector.create(act)
                                .openCamera(PictureMimeType.ofVideo())
                                .imageEngine(PictureImageEngine)
                                .recordVideoSecond(10)
                                .isAndroidQTransform(true)
                                .forResult(999)
                    }
                    1 -> {
                        dialog.safeDismiss()
                        PictureSelector.create(act)
                                .openGallery(PictureMimeType.ofVideo())
                                .imageEngine(PictureImageEngine)
                                .isCamera(false)
                                .selectionMode(PictureConfig.SINGLE)
                                .isAndroidQTransform(true)
                                .videoMaxSecond(11)
                                .forResult(999)
                    }
                    2 -> dialog.safeDismiss()
                }
            }
            show()
        }
    }
}
