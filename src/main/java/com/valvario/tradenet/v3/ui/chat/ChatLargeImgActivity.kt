/*
 * Shows one image full screen from the "path" extra, with a size label and a download button
 * handled by e_2. A path starting with "http" counts as remote and takes its size from the "size"
 * extra, while any other path uses the local file length.
 */
package com.valvario.tradenet.v3.ui.chat

import android.os.Bundle
import com.dovecard.app.R
import com.luck.picture.lib.e_2
import com.daldeno.devbox.core.base.BaseActivity
import extensions.glideWith
import kotlinx.android.synthetic.main.activity_chat_large_img.*
import java.io.File

class ChatLargeImgActivity : BaseActivity() {

    companion object {
        const val DEFAULT_SIZE = 0
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        val path = intent.getStringExtra("path") ?: return
        // 如果没有传名字就随便取个
        val name = intent.getStringExtra("fileName") ?: "zenith-img-${System.currentTimeMillis()}"
        // Plain http paths also match, despite the name isHttps.
        val isHttps = path.startsWith("http")
        // A remote image sent without "size", or a local path to a missing file, gives 0, which
        // shows the unknown-size text.
        val size = if (isHttps) intent.getLongExtra("size", DEFAULT_SIZE.toLong()) else File(path).length()
        glideWith().asBitmap()
                .load(path)
                .placeholder(2131165356)
                .into(iv_chat_large_image)
        // size转换成 kb 或 mb
        tv_chat_large_img_size.text = if (size == 0L) getString(R.string.unknown_size) else {
            // For 512,000 bytes this gives 500.00 and shows "500.00kb"; for 1,572,864 bytes it
            // gives 1536.00, which reaches 1024, so it shows "1.50mb".
            val kb = size / 1024f
            if (kb < 1024f) "%.2f".format(kb) + "kb" else "%.2f".format(kb / 1024f) + "mb"
        }
        // 下载功能
        iv_chat_large_image_download.setOnClickListener(e_2(path, this, name))
    }

    override fun getLayoutId() = R.layout.activity_chat_large_img
}
