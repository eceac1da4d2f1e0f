/*
 * Acts as a permission-result function: when granted, it opens the image picker limited to
 * remainingSlots with GIFs allowed, and when denied it does nothing.
 */
package app.feed.click

import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity

/**
 * Callback for media picker permission request.
 */
@Suppress("LocalVariableName")
class PickerPermissionCallback(private val activity: FeedCreatePostActivity)
    : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.mediaPickerHelper?.showMediaChoice(activity.remainingSlots, true)
        }
    }
}
