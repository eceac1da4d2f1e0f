package feed

import android.view.View
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

/**
 * A button of the feed's "more" dialog for a post or, with [isComment], its last comment:
 * [action] 0 edit, 1 delete, 2 connect (send my card to the author). The dialog closes after.
 */
class FeedMoreAction(
    private val isComment: Boolean,
    private val data: FeedData,
    private val fragment: FeedFragment,
    private val dialog: BaseNiceDialog,
    private val action: Int
) : View.OnClickListener {
    /** Delete. */
    constructor(isComment: Boolean, fragment: FeedFragment, data: FeedData, dialog: BaseNiceDialog) :
            this(isComment, data, fragment, dialog, 1)

    override fun onClick(v: View?) {
        val comment = data.last_comment
        when (action) {
            0 -> when {
                isComment -> FeedDetailActivity.startWithComment(fragment.context, data.id, comment?.content, comment?.id)
                !data.share_aid.isNullOrEmpty() -> FeedShareActivity.start(fragment.context, data.id, false)
                else -> FeedCreatePostActivity.launchEdit(fragment.context, data.id)
            }
            1 -> if (isComment) {
                // the presenter's likeFeed sends deleteComment(articleId, commentId)
                fragment.presenter.likeFeed(data.id, comment?.id ?: "")
            } else {
                fragment.presenter.deleteFeed(data.id)
            }
            else -> {
                val cardId = if (isComment) comment?.card_id else data.card_id
                // the presenter's reportFeed sends CardApi.sendPost(cardId, content)
                fragment.presenter.reportFeed(cardId ?: "", "Network")
            }
        }
        dialog.dismiss()
    }
}
