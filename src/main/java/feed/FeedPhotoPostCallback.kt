/*
 * Given the granted flag: when true, it opens the photo choice with 9 and true and logs
 * feed_photo_post; false does nothing.
 */
package feed

import com.valvario.tradenet.v3.ext.logEvent

class FeedPhotoPostCallback(private val feedFragment: FeedFragment) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            feedFragment.mediaPicker?.showMediaChoice(9, true)
            logEvent("feed_photo_post")
        }
    }
}
