/*
 * Binds feed comments into a list with a single view type. The adapter registers one provider, and
 * every item maps to view type 0, so that provider's convert fills each row. A row with a card
 * gets its avatar, time, name, job line, content and like state, and its child clicks are enabled.
 * A row without a card has every field blanked, so a recycled view keeps nothing from its last
 * comment.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.lsjwzh.widget.text.FastTextView
import app.core.IconDrawableCache
import app.core.UserSession
import app.net.MediaUrls
import com.valvario.tradenet.v3.bean.FeedComment
import com.valvario.tradenet.v3.bean.getFullName
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.daldeno.devbox.core.ext.joinString

class FeedCommentAdapter : AdvancedRvAdapter<Any>(null) {
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(FeedCommentProvider())
    }

    /**
     * Returns 0 for every item, whatever its class, which matches FeedCommentProvider.viewType, so
     * that provider binds every row.
     */
    override fun getViewType(data: Any): Int {
        return 0
    }

    class FeedCommentProvider : BaseItemProvider<Any, BaseViewHolder>() {
        /** The row's views whose clicks reach the adapter's child-click listener. */
        private val childClickIds = intArrayOf(R.id.feed_comment_avatar, R.id.feed_name, R.id.feed_comment_like_btn, R.id.feed_comment_comment_btn, R.id.feed_comment_more)

        override fun viewType(): Int {
            return 0
        }

        override fun layout(): Int {
            return R.layout.item_feed_comment
        }

        override fun convert(helper: BaseViewHolder, data: Any?, position: Int) {
            // Data that is not a FeedComment throws here. A null item or null card clears the row
            // and turns off its child clicks.
            val item = data as FeedComment?
            val card = item?.card
            if (card != null) {
                // Runs on every bind that has a card, because the null-card branch may have made
                // these same views unclickable on a recycled row.
                helper.addOnClickListener(*childClickIds)
                // Builds the avatar from the card's logo through MediaUrls. The drawable handed to
                // load comes from IconDrawableCache and is built from card_id and the card's first
                // and last names.
                MediaUrls.cardLogo(card.logo, MediaUrls.ImageType.CARD_LOGO)
                        .load(IconDrawableCache.getIconDrawable(item.card_id, card.first_name, card.last_name))
                        .into(helper.getView<ImageView>(R.id.feed_comment_avatar))
                // time
                helper.setText(R.id.feed_elapse_time, item.create_time.formatFeedTime())
                // name
                helper.setText(R.id.feed_name, card.getFullName())
                // title
                val jobTitle = helper.getView<TextView>(R.id.feed_job_title)
                // Joins the job title and company with ", " through joinString. An empty result
                // hides the view instead of leaving a blank line.
                val info = card.job_title.joinString(", ", card.company_name)
                if (info.isEmpty()) {
                    jobTitle.visibility = View.GONE
                } else {
                    jobTitle.visibility = View.VISIBLE
                }
                // The text is set on both paths, so a recycled row never shows the previous
                // comment's job line.
                jobTitle.text = info

                // hidden only for someone else's card collected at level 3 or higher
                helper.getView<View>(R.id.feed_comment_more).visibility =
                        if (card.id == UserSession.currentCard?.id?.toString() || card.isCollectedByTarget < 3) View.VISIBLE else View.GONE
                // content
                helper.getView<FastTextView>(R.id.feed_comment_text).text = item.content

                // The count is shown as plain text, and is_liked drives the button's selected
                // look; for example, 12 likes that the user has liked shows "12" selected.
                helper.getView<TextView>(R.id.feed_comment_like_btn).let { likeBtn ->
                    likeBtn.text = item.comment_like_count.toString()
                    likeBtn.isSelected = item.is_liked
                }
            } else {
                helper.getView<ImageView>(R.id.feed_comment_avatar).setImageDrawable(null)
                helper.setText(R.id.feed_elapse_time, "")
                helper.setText(R.id.feed_name, "")
                helper.getView<TextView>(R.id.feed_job_title).let { jobTitle ->
                    jobTitle.text = ""
                    jobTitle.visibility = View.GONE
                }
                helper.getView<View>(R.id.feed_comment_more).visibility = View.GONE
                helper.getView<FastTextView>(R.id.feed_comment_text).text = ""
                helper.getView<TextView>(R.id.feed_comment_like_btn).let { likeBtn ->
                    likeBtn.text = ""
                    likeBtn.isSelected = false
                }
                // Runs after blanking so that an empty row, even a recycled one that had
                // listeners, reports no child clicks. The card branch registers them again on its
                // next bind.
                childClickIds.forEach { helper.getView<View>(it).isClickable = false }
            }
        }

    }
}
