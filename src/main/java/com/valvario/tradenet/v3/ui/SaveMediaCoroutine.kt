/*
 * Saves a bitmap to storage on the IO dispatcher, then, back on the caller's dispatcher, dismisses
 * the loading dialog only after the save returns.
 */
package com.valvario.tradenet.v3.ui

import android.graphics.Bitmap
import callbacks.saveMediaToStorage
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareCardActivity.saveMediaCoroutine(bitmap: Bitmap, mediaUri: String, loadDialog: BaseNiceDialog) {
    withContext(Dispatchers.IO) {
        // 执行保存媒体操作的代码
        saveMediaToStorage(mediaUri, this@saveMediaCoroutine, bitmap)
    }
    loadDialog.dismissAllowingStateLoss() // 隐藏保存loading
}
