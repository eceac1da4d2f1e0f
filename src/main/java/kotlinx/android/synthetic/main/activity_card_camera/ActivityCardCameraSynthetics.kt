/*
 * Gets this camera screen's views by id on every read; several are typed only as View, so callers
 * reach just View members on them without a further cast.
 */
package kotlinx.android.synthetic.main.activity_card_camera

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.otaliastudios.cameraview.CameraView
import com.dovecard.app.R

val Activity.ccRightLayer: TextView get() = findViewById(R.id.ccRightLayer)
val Activity.ccCloseBtn: View get() = findViewById(R.id.ccCloseBtn)
val Activity.ccPictureTakeBtn: View get() = findViewById(R.id.ccPictureTakeBtn)
/**
 * CameraView is the otaliastudios library's class.
 */
val Activity.ccCameraView: CameraView get() = findViewById(R.id.ccCameraView)
val Activity.ccCardLayer: View get() = findViewById(R.id.ccCardLayer)
val Activity.ccBottomLayout: View get() = findViewById(R.id.ccBottomLayout)
