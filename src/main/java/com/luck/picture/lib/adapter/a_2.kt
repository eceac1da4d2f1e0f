package com.luck.picture.lib.adapter

import android.view.View
import app.intents.IntentBuilder
import app.net.MediaUrls
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.VideoPlayerActivity
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity

/**
 * The app's own click listener that the code names a_2: in the post detail, a tap on a shared
 * post's video cover plays that video (stored under the shared post's card, else under [cardId]).
 */
class a_2(
    private val activity: FeedDetailActivity,
    private val shareCard: TelvaViaTable?,
    private val video: String?,
    private val cardId: String?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val owner = shareCard?.id ?: cardId
        activity.startActivity(IntentBuilder.createIntent(activity, VideoPlayerActivity::class.java, arrayOf<Pair<String, Any?>>(
            "data" to MediaUrls.buildVideoUrl(owner, video))))
    }
}
