/*
 * Opens CardCamera and feeds its camera view a JPEG through CameraDevice. It then checks that the
 * screen finishes with the path of a saved file holding only the card frame's share of the
 * picture.
 */
package com.valvario.tradenet.v3.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.otaliastudios.cameraview.CameraDevice
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.android.synthetic.main.activity_card_camera.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardCameraTest {

    @Test
    fun aPictureIsCutToTheCardFrameAndHandedBackAsAFile() = takeAndCut(1)

    /** A picture wider than the screen is tall: each axis of the frame scales by its own factor. */
    @Test
    fun aPictureOfAnotherAspectIsCutToTheFrameScaledAlongEachAxis() = takeAndCut(2)

    /**
     * The JPEG is landscape: widthScale times the screen's height wide and the screen's width
     * tall. On a 1080 × 1920 px screen, that is 1920 × 1080 for scale 1 and 3840 × 1080 for scale
     * 2.
     */
    private fun takeAndCut(widthScale: Int) {
        val camera = Robolectric.buildActivity(CardCamera::class.java, Intent().putExtra("title", "Back")).setup().get()
        assertEquals("Back", camera.ccRightLayer.text.toString())

        val screen = camera.resources.displayMetrics
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(widthScale * screen.heightPixels, screen.widthPixels, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        camera.ccPictureTakeBtn.performClick()
        CameraDevice.deliverPicture(camera.ccCameraView, jpeg, widthScale * screen.heightPixels, screen.widthPixels)
        // The cut and save end with the screen finishing, so the loop idles the main looper until
        // then, for at most 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!camera.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val result = shadowOf(camera)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val saved = File(result.resultIntent.getStringExtra("savedFile")!!)
        assertTrue(saved.name.startsWith("card-") && saved.parentFile == camera.filesDir)
        // the card frame's share of the picture, turned as the frame lies in the landscape picture
        val picture = BitmapFactory.decodeFile(saved.path)
        // The frame's height maps to the picture's width. For example, a frame 900 px wide and 540
        // px high at scale 2 gives a picture 1080 px wide and 900 px high.
        assertEquals(widthScale * camera.ccCardLayer.height, picture.width)
        assertEquals(camera.ccCardLayer.width, picture.height)
    }
}
