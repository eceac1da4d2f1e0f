/*
 * Extends the JzvdStd video player with a custom layout that holds a download button. init finds
 * the button and sends its taps to onDownloadClick, which disables it, asks for write-storage
 * permission and starts a DownloadFileTask for the playing URL, whose callbacks report the result.
 * The other overrides call JzvdStd first and then log.
 */
package com.valvario.tradenet.v3.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import cn.jzvd.JzvdStd
import com.dovecard.app.R
import com.daldeno.devbox.core.ext.createDownloadUri
import com.daldeno.devbox.core.ext.request
import downloads.DownloadFileTask

class JzPlayerView : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.custom_jz_layout
    }

    lateinit var download: ImageView

    /**
     * download is lateinit and set only here, so showDownload and the click path need init to have
     * run first.
     */
    override fun init(context: Context?) {
        super.init(context)
        download = findViewById(R.id.jz_download_btn)
        download.setOnClickListener { v ->
            onDownloadClick(this, v)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            com.appsflyer.R.id.start -> Log.i("JZVD", "onClick: start button")
            R.id.fullscreen -> Log.i("JZVD", "onClick: fullscreen button")
        }
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()
        Log.i("JZVD", "click blank")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        super.onStopTrackingTouch(seekBar)
        Log.i("JZVD", "Seek position ")
    }

    override fun startVideo() {
        super.startVideo()
        Log.i("JZVD", "startVideo")
    }

    /**
     * The base class's result is ignored and false is always returned, so this view never reports
     * the touch as consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        super.onTouch(v, event)
        if (v.id == R.id.surface_container && event.action == MotionEvent.ACTION_UP) {
            if (mChangePosition) {
                Log.i("JZVD", "Touch screen seek position")
            }
            if (mChangeVolume) {
                Log.i("JZVD", "Touch screen change volume")
            }
        }
        return false
    }

    override fun autoFullscreen(x: Float) {
        super.autoFullscreen(x)
        Log.i("JZVD", "auto Fullscreen")
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    fun showDownload(visible: Boolean) {
        download.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        private fun onDownloadClick(playerView: JzPlayerView, view: View) {
            // Disabled before the permission request so repeated taps start no second download. Of
            // the shown callbacks, DownloadErrorCallback and the denied permission's dialog
            // re-enable it.
            view.isEnabled = false
            // The data source's current URL as a String is the download source, and when parsed it
            // is also where the file name comes from.
            val url = playerView.jzDataSource.currentUrl.toString()
            val uri = Uri.parse(url)
            val context: Context = view.context
            (context as Activity).request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), deniedAction = { view.isEnabled = true }) {
                if (it) {
                    // The last path segment of the URL is used, so a path ending in /v/clip.mp4
                    // gives clip.mp4; with no path segment, dovecard- plus the current epoch
                    // milliseconds is used.
                    val fileName = uri.lastPathSegment ?: "dovecard-${System.currentTimeMillis()}"
                    val onSuccess = SaveResultCallback(view)
                    val onError = DownloadErrorCallback(playerView)
                    fileName.createDownloadUri(DownloadFileTask(url, fileName, onError, onSuccess, null))
                }
            }
        }
    }
}
