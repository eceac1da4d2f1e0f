package feed

import android.Manifest
import android.view.View
import com.daldeno.devbox.core.ext.request
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity

/**
 * The feed's compose bar (FeedFragment): [control] 0 avatar and 1 compose text open a new post;
 * 2 photo and 3 video ask for the camera and storage, then open the picker.
 */
class FeedClickListener(private val fragment: FeedFragment, private val control: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = fragment.activity ?: return
        when (control) {
            0, 1 -> FeedCreatePostActivity.launchCreate(activity, "", emptyList())
            2 -> activity.request(PERMISSIONS, callback = FeedPhotoPostCallback(fragment))
            else -> activity.request(PERMISSIONS, callback = FeedVideoPostCallback(fragment))
        }
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }
}
