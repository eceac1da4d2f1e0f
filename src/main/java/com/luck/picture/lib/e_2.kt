package com.luck.picture.lib

import android.net.Uri
import android.view.View
import app.download.downloadBlock
import com.daldeno.devbox.core.ext.createDownloadUri
import com.daldeno.devbox.core.ext.toast
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.chat.ChatLargeImgActivity

/**
 * The app's own click listener that the code names e_2: the full-screen chat image's download
 * button saves the image at [path] (remote or local) to the device's downloads as [name].
 */
class e_2(private val path: String, private val activity: ChatLargeImgActivity, private val name: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val saved = { _: Uri, _: String -> activity.toast(activity.getString(R.string.chat_image_saved)) }
        createDownloadUri(name, saved.downloadBlock(path, name) { activity.toast(it.message ?: "") })
    }
}
