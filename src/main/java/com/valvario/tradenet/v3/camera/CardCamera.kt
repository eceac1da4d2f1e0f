/*
 * Shows a camera preview that photographs a card lined up with an on-screen frame, and returns the
 * cropped image to the caller. After a shutter tap, the listener works on the IO dispatcher: it
 * decodes the bytes into a landscape bitmap, maps the frame's view bounds onto bitmap pixels,
 * crops, and writes a JPEG to internal storage. The caller gets RESULT_OK with the path under
 * "savedFile", 1001 when compression reports failure, or 1002 when decoding, cropping or writing
 * fails.
 */
package com.valvario.tradenet.v3.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import camera.PictureSizes
import camera.PreviewSizes
import com.dovecard.app.R
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.request
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_card_camera.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.toolbar.FancyToolbar.ToolbarConfig

class CardCamera : BaseActivity() {

    override fun getToolbarConfig(): ToolbarConfig = super.getToolbarConfig().apply {
        transparent = true
        clearLeftIcon = true
    }

    /**
     * The camera view is configured here, but it only opens once the permission callback below
     * binds it to this lifecycle.
     */
    override fun onSetupActivity(savedInstanza: Bundle?) {
        ccRightLayer.text = intent.getStringExtra("title") ?: "Front of TelvaVia"
        ccCloseBtn.setOnClickListener { finish() }
        ccPictureTakeBtn.setOnClickListener { ccCameraView.takePicture() }

        ccCameraView.apply {
            audio = Audio.OFF
            setPreviewStreamSize(PreviewSizes.DEFAULT)
            setPictureSize(PictureSizes.DEFAULT)
            addCameraListener(object : CameraListener() {
                override fun onCameraError(exception: CameraException) {
                    exception.printStackTrace()
                }

                // Each early exit sets 1002 and finishes on the main dispatcher before returning,
                // so the finish at the end is not reached a second time.
                override fun onPictureTaken(result: PictureResult) {
                    lifecycleScope.launchCatching(Dispatchers.IO) {
                        // 1002: the picture could not be decoded or saved
                        val rawBitmap = result.data.decodeRotatedBitmap() ?: run {
                            setResult(1002)
                            withContext(Dispatchers.Main) { finish() }
                            return@launchCatching
                        }

                        @Suppress("DEPRECATION")
                        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).also {
                            Point().also { point ->
                                it.defaultDisplay.getRealSize(point)
                                val widthPixels = point.x // pairs with the bitmap height
                                val heightPixels = point.y // pairs with the bitmap width

                                val bitmapHeight = rawBitmap.height
                                val bitmapWidth = rawBitmap.width
                                // These are crossed scale factors from screen pixels to bitmap
                                // pixels, because the bitmap is landscape while the screen is
                                // portrait. For a 1080x2340 screen and a 4680x2160 bitmap, both
                                // come out as 2.
                                val dHeight = bitmapHeight / widthPixels.toFloat()
                                val dWidth = bitmapWidth / heightPixels.toFloat()

                                val cardLayer = ccCardLayer
                                val cardLayoutTop = cardLayer.y
                                val cardLayoutLeft = cardLayer.x
                                // The frame's on-screen height becomes the crop width in bitmap
                                // columns, and its width becomes the crop height in rows. A
                                // 900x600 frame gives 1200 columns by 1800 rows.
                                val cardHeight = dWidth * cardLayer.height
                                val cardWidth = dHeight * cardLayer.width

                                val bottomHeight = ccBottomLayout.height

                                // With a 2340 display height and a 300-pixel bottom bar, x is
                                // (2340 - 600 - 300) * 2 = 2880. For a left edge of 90, y is 90 *
                                // 2 = 180.
                                val x = (this@CardCamera.resources.displayMetrics.heightPixels - cardLayer.height - bottomHeight) * dWidth
                                val y = cardLayoutLeft * dHeight
                                // createBitmap throws IllegalArgumentException when x plus the
                                // crop width exceeds the bitmap width, or y plus the crop height
                                // exceeds its height.
                                val processBitmap = try {
                                    Bitmap.createBitmap(rawBitmap, x.roundToInt(), y.roundToInt(), cardHeight.roundToInt(), cardWidth.roundToInt())
                                } catch (e: IllegalArgumentException) {
                                    e.printStackTrace()
                                    setResult(1002)
                                    withContext(Dispatchers.Main) { finish() }
                                    return@launchCatching
                                }

                                // The millisecond timestamp gives each capture its own file name.
                                val imgPath = File(filesDir, "card-${System.currentTimeMillis()}.jpg")
                                try {
                                    // The path is attached even when compress returns false, so a
                                    // 1001 result still carries "savedFile".
                                    FileOutputStream(imgPath).use { out ->
                                        // 1001: the JPEG could not be written
                                        setResult(
                                            if (processBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) RESULT_OK else 1001,
                                            Intent().apply {
                                                putExtra("savedFile", imgPath.path)
                                            })
                                    }
                                } catch (e: Exception) {
                                    // An exception from opening, writing or closing the stream
                                    // replaces any result already set with 1002.
                                    e.printStackTrace()
                                    setResult(1002)
                                }
                            }
                        }
                        withContext(Dispatchers.Main) {
                            finish()
                        }
                    }
                }
            })
        }

        // If the permission is refused, the view is never bound to the lifecycle, so it does not
        // open.
        request(arrayOf(Manifest.permission.CAMERA)) { granted ->
            if (granted) {
                ccCameraView.setLifecycleOwner(this)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_card_camera

    companion object {
        const val ZERO = 0
        /**
         * A landscape or square image passes through unrotated. The function returns null when the
         * bytes cannot be decoded or memory runs out.
         */
        fun ByteArray.decodeRotatedBitmap(): Bitmap? {
            return try { // prevent OOM
                BitmapFactory.decodeByteArray(this, ZERO, size)?.let {
                    var matrix : Matrix? = null
                    if (it.width < it.height) { // rotate portrait images
                        matrix = Matrix().apply {
                            setRotate(270f)
                        }
                    }

                    // Filtering is only enabled when rotating, so a 3000x4000 decode comes out
                    // 4000x3000 while a 4000x3000 one keeps its size.
                    Bitmap.createBitmap(it, ZERO, ZERO, it.width, it.height, matrix, matrix != null)
                }
            } catch (e :OutOfMemoryError) {
                // The picture listener treats this null like an undecodable picture and reports
                // 1002.
                null
            }
        }
    }
}
