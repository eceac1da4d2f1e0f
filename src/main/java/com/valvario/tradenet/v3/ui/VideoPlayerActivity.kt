/*
 * Plays one video from intent extras with a Jzvd player. Setup reads the source URL, an optional
 * cover URL and a download flag, then starts playback. The lifecycle overrides pause, resume and
 * release playback along with the activity.
 */
package com.valvario.tradenet.v3.ui

import android.os.Bundle
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_player.*
import me.jessyan.autosize.AutoSize
import app.toolbar.FancyToolbar

class VideoPlayerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_video_player

    override fun getToolbarConfig() = FancyToolbar.ToolbarConfig().apply {
        clearLeftIcon = true
    }

    override fun onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        Jzvd.goOnPlayOnResume()
        super.onResume()
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        AutoSize.cancelAdapt(this)
        // Without a "data" extra, setup stops here and nothing plays; the cover is loaded only
        // when its URL is not blank.
        val dataSource = intent.getStringExtra("data") ?: return
        val coverImgUrl = intent.getStringExtra("thumb")
        val showDownload = intent.getBooleanExtra("showDownload", false)
        jzPlayerView.setUp(JZDataSource(dataSource), 0, JZMediaExo::class.java)
        jzPlayerView.showDownload(showDownload)
        if (!coverImgUrl.isNullOrBlank()) {
            Glide.with(this).load(coverImgUrl).centerCrop().into(jzPlayerView.posterImageView)
        }
        jzPlayerView.startVideo()
    }
}
