/*
 * Routes each child-view tap of a feed row by the tapped view's id. The notice row opens the
 * notification list, avatars and names open a card, and the action buttons go to the fragment's
 * presenter, its more dialog, or the detail and share screens. The five picture slots open the
 * video player or the image preview. The row's FeedItemData is read from the adapter on each tap,
 * so the listener holds only the fragment. On shared rows, names, media and the inner more menu
 * come from origin_article instead of the row's own post.
 */
package app.card.callbacks

import android.content.Context
import android.content.Intent
import android.view.View
import app.intents.IntentBuilder
import app.core.UserSession
import app.net.MediaUrls
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CreatePostPictureBean
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.VideoPlayerActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity
import com.valvario.tradenet.v3.ui.feed.FeedNotificationActivity
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity
import com.valvario.tradenet.v3.ui.feed.LargeImgPreviewActivity
import feed.FeedFragment

/**
 * Every tap inside a feed row (FeedAdapter's child views): the unread notice, the author, the
 * more menu, like, comment and share of a post, like, reply and more of its last comment, its
 * pictures or video, and the shared article.
 */
class FeedItemChildClickListener(private val fragment: FeedFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap that arrives after the fragment has lost its context is dropped.
        val context = fragment.context ?: return
        val item = adapter.data[position] as FeedItemData
        // The notice is handled before item.data is read, so it opens even when the row carries no
        // data.
        if (view.id == R.id.feed_sys_notice) {
            context.startActivity(Intent(context, FeedNotificationActivity::class.java))
            return
        }
        val data = item.data ?: return
        // A row counts as shared when its itemType lies between SHARED_CONTENT and
        // SHARED_NOT_FOUND inclusive.
        val shared = item.itemType in FeedItemData.SHARED_CONTENT..FeedItemData.SHARED_NOT_FOUND
        val origin = data.origin_article
        when (view.id) {
            R.id.feed_avatar -> openCard(context, data.card)
            // The name on a comment row belongs to the last commenter and on a shared row to the
            // origin author; otherwise it belongs to the poster. A null at any step opens nothing.
            R.id.feed_name -> openCard(context, when {
                item.itemType == FeedItemData.COMMENT -> data.last_comment?.card
                shared -> origin?.card
                else -> data.card
            })
            R.id.feed_more -> fragment.showMoreDialog(data, false)
            // FeedHomePresenter.shareFeed sends likeArticle
            R.id.feed_op_like_btn -> fragment.presenter.shareFeed(data.id)
            // Both comment buttons open the post detail at the comment input, with no reply
            // target.
            R.id.feed_op_comment_btn, R.id.feed_comment_comment_btn ->
                FeedDetailActivity.startWithComment(context, data.id, null, null)
            R.id.feed_op_share_btn -> FeedShareActivity.start(context, data.id, true)
            R.id.feed_comment_avatar -> openCard(context, data.last_comment?.card)
            // FeedHomePresenter.commentFeed sends likeComment(articleId, commentId)
            R.id.feed_comment_like_btn -> data.last_comment?.let { fragment.presenter.commentFeed(data.id, it.id) }
            R.id.feed_comment_more -> fragment.showMoreDialog(data, true)
            R.id.feed_share_avatar -> openCard(context, origin?.card)
            R.id.feed_share_content_text -> origin?.let { FeedDetailActivity.start(context, it.id) }
            // This more menu acts on the origin article, not on the post that shared it.
            R.id.feed_share_more -> origin?.let { fragment.showMoreDialog(it, false) }
            else -> {
                // The tapped view's position in PICTURE_IDS, 0 to 4, becomes the preview's start
                // index; any other id gives -1 and nothing opens. On a shared row whose origin is
                // null, the return drops the tap.
                val index = PICTURE_IDS.indexOf(view.id)
                if (index >= 0) openMedia(context, if (shared) origin ?: return else data, index)
            }
        }
    }

    private fun openMedia(context: Context, feed: FeedData, index: Int) {
        val video = feed.video
        // A post with a video opens the player whichever slot was tapped, and the index goes
        // unused.
        if (!video.isNullOrEmpty()) {
            context.startActivity(IntentBuilder.createIntent(context, VideoPlayerActivity::class.java, arrayOf<Pair<String, Any?>>(
                "data" to MediaUrls.buildVideoUrl(feed.card_id, video),
                "thumb" to MediaUrls.buildImgUrl(feed.card_id, feed.video_logo))))
            return
        }
        // pictures holds file names joined by '|'; "a.jpg|b.jpg" gives two preview entries, each a
        // full URL under the post's card_id. With no pictures, nothing opens.
        val pictures = feed.pictures?.split("|") ?: return
        val beans = ArrayList(pictures.map { name ->
            CreatePostPictureBean().also {
                it.type = 1
                it.url = MediaUrls.buildImgUrl(feed.card_id, name)
            }
        })
        LargeImgPreviewActivity.start(context, index, beans)
    }

    /** The author's card, or the main screen's own card when the author is me. */
    private fun openCard(context: Context, card: TelvaViaTable?) {
        card ?: return
        // Card ids are compared as strings. When the card is the session's own, the user is sent
        // back to the main screen instead of a detail page.
        if (card.id == UserSession.currentCard?.id?.toString()) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                // CLEAR_TOP returns to the running MainActivity and drops the screens above it,
                // and NEW_TASK lets the start succeed from any Context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("navi", 0)
            })
        } else {
            context.startActivity(IntentBuilder.createIntent(context, TelvaViaDetailActivity::class.java, arrayOf<Pair<String, Any?>>("data" to card)))
        }
    }

    companion object {
        /**
         * Keep this order: a view's position here is the picture index passed to the preview.
         */
        private val PICTURE_IDS = listOf(R.id.feed_picture_1, R.id.feed_picture_2, R.id.feed_picture_3, R.id.feed_picture_4, R.id.feed_picture_5)
    }
}
