/*
 * Given the granted flag: when true, it opens the video choice and logs feed_video_post; false
 * does nothing.
 */
package feed

import com.valvario.tradenet.v3.ext.logEvent

class FeedVideoPostCallback(private val feedFragment: FeedFragment) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            feedFragment.mediaPicker?.showVideoChoice()
            logEvent("feed_video_post")
        }
    }
}
