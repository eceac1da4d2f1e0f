/*
 * Shows a list of post pictures full-screen in a swipeable pager, opened at a chosen picture. The
 * companion start method puts the position and picture list into the launch intent under the keys
 * "position" and "image_data". onSetupActivity reads them back under the same keys, so the keys
 * must change together.
 */
package com.valvario.tradenet.v3.ui.feed

import android.content.Context
import android.os.Bundle
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CreatePostPictureBean
import com.daldeno.devbox.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_large_img_preview.*
import org.jetbrains.anko.startActivity
import preview.PicturePagerAdapter

class LargeImgPreviewActivity : BaseActivity() {

    private var pictures: MutableList<CreatePostPictureBean>? = null
    private var currentPosition = 0

    companion object {
        fun start(context: Context?, position: Int, pictures: List<CreatePostPictureBean>?) {
            // A null context makes start do nothing.
            context?.run {
                startActivity<LargeImgPreviewActivity>("position" to position, "image_data" to pictures)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_large_img_preview

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        currentPosition = intent.getIntExtra("position", 0)
        pictures = intent.getParcelableArrayListExtra("image_data")
        // With a null or empty list no adapter is set and the pager stays empty.
        if (pictures?.isNotEmpty() == true) {
            viewPager.adapter = PicturePagerAdapter(this@LargeImgPreviewActivity, pictures!!)
            viewPager.currentItem = currentPosition
        }
    }
}
