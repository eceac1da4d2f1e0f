package com.otaliastudios.cameraview

import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size

/**
 * Stand-in for the camera device, which Robolectric has none of: hands a CameraView a taken JPEG
 * as its camera engine would, through the view's own callbacks to its listeners.
 */
object CameraDevice {
    fun deliverPicture(view: CameraView, jpeg: ByteArray, width: Int, height: Int) {
        view.mCameraCallbacks.dispatchOnPictureTaken(PictureResult.Stub().apply {
            data = jpeg
            size = Size(width, height)
            format = PictureFormat.JPEG
            facing = Facing.BACK
        })
    }
}
