/*
 * Binds a mixed social feed in a RecyclerView: each row shows one piece of a post, such as a
 * header, text, a picture grid, a video cover, a shared original, the like and comment bar, the
 * latest comment or a divider. The adapter reads each item's itemType and hands the row to the
 * registered provider whose viewType matches it. The providers fill views from the item's data,
 * register click targets for the host to handle, and start image loads through MediaUrls. The
 * helpers in the companion object hold the binding steps that several providers share.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.lsjwzh.widget.text.FastTextView
import com.lsjwzh.widget.text.ReadMoreTextView
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.bean.getFullName
import com.valvario.tradenet.v3.bean.isCollectedByTarget
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.valvario.tradenet.v3.ext.setKeywordText
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.daldeno.devbox.core.ext.joinString
import app.core.IconDrawableCache
import app.core.UserSession
import app.net.MediaUrls
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import yc.PictureBinder
import app.text.ReadMoreClickListener

/**
 * Multi-type feed adapter: it owns no row layout of its own, and every row's look and binding come
 * from one of the item providers registered below.
 */
class FeedAdapter : AdvancedRvAdapter<FeedItemData>(null) {
    /**
     * The item's own itemType picks the provider, so an item whose itemType matches no registered
     * viewType has no provider to bind it.
     */
    override fun getViewType(item: FeedItemData): Int {
        return item.itemType
    }

    /**
     * Registers twenty providers, one for each of the viewType values -1, 0 to 4, 11 to 16 and 20
     * to 27. Two providers must never declare the same viewType.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(SystemNoticeProvider())
        mProviderDelegate.registerProvider(HeaderProvider())
        mProviderDelegate.registerProvider(Picture1Provider())
        mProviderDelegate.registerProvider(Picture2Provider())
        mProviderDelegate.registerProvider(Picture3Provider())
        mProviderDelegate.registerProvider(Picture4Provider())
        mProviderDelegate.registerProvider(Picture5Provider())
        mProviderDelegate.registerProvider(VideoProvider())
        mProviderDelegate.registerProvider(ContentProvider())
        mProviderDelegate.registerProvider(ShareContentProvider())
        mProviderDelegate.registerProvider(ShareContent1Provider())
        mProviderDelegate.registerProvider(ShareContent2Provider())
        mProviderDelegate.registerProvider(ShareContent3Provider())
        mProviderDelegate.registerProvider(ShareContent4Provider())
        mProviderDelegate.registerProvider(ShareContent5Provider())
        mProviderDelegate.registerProvider(ShareVideoProvider())
        mProviderDelegate.registerProvider(ShareNotFoundProvider())
        mProviderDelegate.registerProvider(OperationProvider())
        mProviderDelegate.registerProvider(CommentProvider())
        mProviderDelegate.registerProvider(DividerProvider())
    }

    companion object {
        /**
         * Index i holds the view for picture i + 1, so with five entries this list also caps the
         * number of pictures bindPictures can place.
         */
        private val pictureIds = arrayListOf(R.id.feed_picture_1,
                R.id.feed_picture_2,
                R.id.feed_picture_3,
                R.id.feed_picture_4,
                R.id.feed_picture_5)

        /**
         * Fills the shared-original block from origin_article and its card, and returns without
         * binding anything when either one is null. The share providers call it first and then add
         * pictures or a video cover to the same row.
         */
        private fun bindShare(helper: BaseViewHolder, data: FeedItemData?) {
            val originArticle = data?.data?.origin_article
            originArticle ?: return
            val originFeed = originArticle.card
            originFeed ?: return
            // Registers all five picture slots on every share row, including layouts that show
            // fewer pictures or none.
            helper.addOnClickListener(R.id.feed_share_content_text, R.id.feed_share_avatar,
                    R.id.feed_name,
                    R.id.feed_picture_1,
                    R.id.feed_picture_2,
                    R.id.feed_picture_3,
                    R.id.feed_picture_4,
                    R.id.feed_picture_5,
                    R.id.feed_share_more)
            // Shows a placeholder icon built from the original author's card_id and names while
            // the logo loads, so an author without a logo still gets an avatar.
            MediaUrls.loadLogo(originFeed.logo, MediaUrls.ImageType.CARD_LOGO)
                    .placeholder(IconDrawableCache.getIconDrawable(originArticle.card_id, originFeed.first_name, originFeed.last_name))
                    .into(helper.getView<ImageView>(R.id.feed_share_avatar))
            helper.setText(R.id.feed_name, originFeed.getFullName())
            val jobTitleView = helper.getView<TextView>(R.id.feed_job_title)
            val jobTitle = originFeed.job_title.joinString(", ", originFeed.company_name)
            // The job line is hidden when the joined title and company text is empty. The text is
            // still set in both branches, so a recycled row never keeps an old title.
            if (jobTitle.isEmpty()) {
                jobTitleView.visibility = View.GONE
            } else {
                jobTitleView.visibility = View.VISIBLE
            }
            jobTitleView.text = jobTitle
            // Enables the layout cache on the shared text view so that rebinding the same content
            // can reuse its measured layout.
            helper.getView<FastTextView>(R.id.feed_share_content_text).apply {
                text = originArticle.content
                enableLayoutCache = true
            }
        }

        /**
         * Loads the video cover into the first picture slot and then reveals the play button. Any
         * layout used with this helper must contain both feed_picture_1 and feed_video_button.
         */
        private fun bindVideo(cardId: String?, videoLogo: String?, helper: BaseViewHolder) {
            MediaUrls.loadCardImage(cardId, videoLogo)
                    .asBitmap()
                    .placeholderRes(R.color.color_ebebeb)
                    .errorRes(R.drawable.img_login_bg)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.feed_picture_1))
            // The button is only ever set to VISIBLE here, never hidden.
            helper.getView<View>(R.id.feed_video_button).visibility = View.VISIBLE
        }

        /**
         * pictures is one string of image names joined by "|", and each name is resolved against
         * cardId. For example, seven names load the first five into the picture slots and set the
         * label to "+2", while three names fill slots 1 to 3 and hide the label.
         */
        fun bindPictures(cardId: String?, pictures: String, helper: BaseViewHolder) {
            val images = pictures.split("|")
            // at most five pictures are shown, the rest is counted on the "more" label
            for (i in 0 until Math.min(images.size, 5)) {
                MediaUrls.loadCardImage(cardId, images[i])
                        .asBitmap()
                        .placeholderRes(R.color.color_ebebeb)
                        .errorRes(R.drawable.img_login_bg)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .into(helper.getView<ImageView>(pictureIds[i]))
            }
            // The safe call lets layouts without a "more" label go through this helper unchanged.
            helper.getView<TextView>(R.id.feed_picture_more)?.run {
                val moreSize = images.size - 5
                if (moreSize > 0) {
                    visibility = View.VISIBLE
                    text = "+$moreSize"
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**********Object Provider Implementation*************************/
    class SystemNoticeProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        /**
         * Parsed once for each provider instance rather than on every bind.
         */
        private val linkColor = Color.parseColor("#109DD0")
        override fun viewType(): Int = -1
        override fun layout(): Int = R.layout.item_feed_notice
        /**
         * The whole notice text is clickable. Only the part between the fixed prefix and " new" is
         * recoloured.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData, position: Int) {
            val data = item.data
            data ?: return
            helper.addOnClickListener(R.id.feed_sys_notice)
            val textView = helper.getView<TextView>(R.id.feed_sys_notice)
            val content = data.content
            textView.text = content
            // the keyword starts after a fixed 9-character prefix and ends before " new"
            val suffixIndex = content.indexOf(" new")
            // Without " new" at index 9 or later, the text is shown with no keyword highlight.
            if (suffixIndex >= 9) {
                // For example, if " new" first appears at index 14, characters 9 to 13 are
                // highlighted. indexOf finds only the first " new", so if that one falls before
                // index 9, later matches get no highlight.
                val keywords = content.substring(9, suffixIndex)
                textView.setKeywordText(linkColor, keywords)
            }
        }
    }

    class DividerProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 0
        override fun layout(): Int = R.layout.item_feed_divider
        /**
         * Divider rows carry no data, so nothing is bound.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
        }
    }

    class HeaderProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 1
        override fun layout(): Int = R.layout.item_feed_header
        /**
         * Binds the author strip of a post: avatar, name, title line and elapsed time. The
         * provider returns early when the item has no data or no card.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData, position: Int) {
            val data = item.data
            data ?: return
            val cardBean = data.card
            cardBean ?: return

            helper.addOnClickListener(R.id.feed_avatar)
            helper.addOnClickListener(R.id.feed_name)
            helper.addOnClickListener(R.id.feed_more)
            MediaUrls.loadLogo(cardBean.logo, MediaUrls.ImageType.CARD_LOGO)
                    .placeholder(IconDrawableCache.getIconDrawable(data.card_id, cardBean.first_name, cardBean.last_name))
                    .into(helper.getView<ImageView>(R.id.feed_avatar))
            // The post's create_time is shown as a relative feed time, not as a raw timestamp.
            helper.setText(R.id.feed_elapse_time, data.create_time.formatFeedTime())
            helper.setText(R.id.feed_name, cardBean.getFullName())
            val jobTitleView = helper.getView<TextView>(R.id.feed_job_title)
            val jobTitle = cardBean.job_title.joinString(", ", cardBean.company_name)
            if (jobTitle.isEmpty()) {
                jobTitleView.visibility = View.GONE
            } else {
                jobTitleView.visibility = View.VISIBLE
            }
            jobTitleView.text = jobTitle
        }
    }

    class ContentProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 2
        override fun layout(): Int = R.layout.item_feed_content
        /**
         * Sets the text first, then installs the pre-draw listener and the custom spans. An empty
         * ellipsis span and a null collapse span leave no inline marker in the text, so the
         * separate read-more view is the only expand control.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            val contentView = helper.getView<ReadMoreTextView>(R.id.feed_content_text)
            val readMoreView = helper.getView<TextView>(R.id.feed_content_read_more)
            contentView.text = data.content
            // A new pre-draw listener is added on every bind. It receives both the text view and
            // the read-more view so it can act on them once the text has been laid out.
            contentView.viewTreeObserver.addOnPreDrawListener(EllipsisPreDrawListener(contentView, readMoreView))
            contentView.setCustomEllipsisSpan(ReadMoreTextView.EllipsisSpan(""))
            contentView.enableLayoutCache = true
            contentView.setCustomCollapseSpan(null)
            // The read-more view's click handler is tied to this row's content view.
            readMoreView.setOnClickListener(ReadMoreClickListener(contentView, 0))
        }

    }

    class OperationProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 3
        override fun layout(): Int = R.layout.item_feed_operation

        /**
         * Binds the action bar. The like count and comment count are shown as plain numbers from
         * the item, and the three buttons are only registered here, so their actions run in the
         * host's child click handler.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_op_like_btn, R.id.feed_op_comment_btn, R.id.feed_op_share_btn)
            val like = helper.getView<TextView>(R.id.feed_op_like_btn)
            like.text = data.like_count.toString()
            // The selected state marks whether the current user has liked the post.
            like.isSelected = data.is_liked
            helper.setText(R.id.feed_op_comment_btn, data.comment_count.toString())
        }
    }

    class CommentProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 4
        override fun layout(): Int = R.layout.item_feed_comment

        /**
         * Shows only the post's last_comment, and returns early when there is no comment or the
         * comment has no card. The time, name and title line follow the same rules as the header
         * row, but they use the comment's own values.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val comment = item?.data?.last_comment
            comment ?: return
            val cardBean = comment.card
            cardBean ?: return
            helper.addOnClickListener(R.id.feed_comment_avatar)
            helper.addOnClickListener(R.id.feed_name)
            helper.addOnClickListener(R.id.feed_comment_like_btn)
            helper.addOnClickListener(R.id.feed_comment_comment_btn)
            helper.addOnClickListener(R.id.feed_comment_more)
            MediaUrls.loadLogo(cardBean.logo, MediaUrls.ImageType.CARD_LOGO)
                    .placeholder(IconDrawableCache.getIconDrawable(cardBean.id, cardBean.first_name, cardBean.last_name))
                    .into(helper.getView<ImageView>(R.id.feed_comment_avatar))
            helper.setText(R.id.feed_elapse_time, comment.create_time.formatFeedTime())
            helper.setText(R.id.feed_name, cardBean.getFullName())
            val jobTitleView = helper.getView<TextView>(R.id.feed_job_title)
            val jobTitle = cardBean.job_title.joinString(", ", cardBean.company_name)
            if (jobTitle.isEmpty()) {
                jobTitleView.visibility = View.GONE
            } else {
                jobTitleView.visibility = View.VISIBLE
            }
            jobTitleView.text = jobTitle

            helper.getView<FastTextView>(R.id.feed_comment_text).text = comment.content
            val like = helper.getView<TextView>(R.id.feed_comment_like_btn)
            like.text = comment.comment_like_count.toString()
            like.isSelected = comment.is_liked
            // The menu is hidden only when the commenter is not the current user and
            // isCollectedByTarget() returns 3 or more. The ids are compared as strings. For
            // example, your own comment always shows the menu, and another user's comment with a
            // value of 2 shows it too. With no current card, the right side is null, so the ids
            // differ.
            helper.getView<View>(R.id.feed_comment_more).visibility =
                    if (cardBean.id != UserSession.currentCard?.id?.toString()
                            && cardBean.isCollectedByTarget() >= 3) View.GONE else View.VISIBLE
        }
    }

    class Picture1Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 11
        override fun layout(): Int = R.layout.item_feed_picture1

        /**
         * Picture providers 11 to 15 differ only in layout and in how many picture slots they make
         * clickable, and each registers exactly its own count.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1)
            // PictureBinder receives the item data, this adapter's companion and the post's
            // card_id, and it fills the picture slots.
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class Picture2Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 12
        override fun layout(): Int = R.layout.item_feed_picture2

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1, R.id.feed_picture_2)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class Picture3Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 13
        override fun layout(): Int = R.layout.item_feed_picture3

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1, R.id.feed_picture_2, R.id.feed_picture_3)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class Picture4Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 14
        override fun layout(): Int = R.layout.item_feed_picture4

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1,
                    R.id.feed_picture_2,
                    R.id.feed_picture_3,
                    R.id.feed_picture_4)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class Picture5Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 15
        override fun layout(): Int = R.layout.item_feed_picture5

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1,
                    R.id.feed_picture_2,
                    R.id.feed_picture_3,
                    R.id.feed_picture_4,
                    R.id.feed_picture_5)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class VideoProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 16
        /**
         * Reuses the single-picture layout, so the video cover takes the first picture slot and
         * that slot's click opens the video.
         */
        override fun layout(): Int = R.layout.item_feed_picture1

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data
            data ?: return
            helper.addOnClickListener(R.id.feed_picture_1)
            // The cover image comes from video_logo and is resolved against the post's own
            // card_id.
            bindVideo(data.card_id, data.video_logo, helper)
        }
    }

    class ShareContentProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 20
        override fun layout(): Int = R.layout.item_feed_share_content

        /**
         * Shows a shared original that has text only. bindShare does all the null checks itself.
         */
        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            bindShare(helper, item)
        }
    }

    class ShareContent1Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 21
        override fun layout(): Int = R.layout.item_feed_share_content1

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            // Checks origin_article before bindShare so the picture step never runs without it.
            // bindShare still returns early on its own when the original's card is missing.
            val data = item?.data?.origin_article
            data ?: return
            bindShare(helper, item)
            // Pictures come from the original article and use its card_id, not the sharer's.
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class ShareContent2Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 22
        override fun layout(): Int = R.layout.item_feed_share_content2

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data?.origin_article
            data ?: return
            bindShare(helper, item)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class ShareContent3Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 23
        override fun layout(): Int = R.layout.item_feed_share_content3


        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data?.origin_article
            data ?: return
            bindShare(helper, item)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class ShareContent4Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 24
        override fun layout(): Int = R.layout.item_feed_share_content4

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data?.origin_article
            data ?: return
            bindShare(helper, item)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class ShareContent5Provider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 25
        override fun layout(): Int = R.layout.item_feed_share_content5

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data?.origin_article
            data ?: return
            bindShare(helper, item)
            PictureBinder.bindPictures(data, FeedAdapter, data.card_id, helper)
        }
    }

    class ShareVideoProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 26
        /**
         * Uses the same layout as the one-picture share row, so that layout must include the video
         * button that bindVideo shows.
         */
        override fun layout(): Int = R.layout.item_feed_share_content1

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            val data = item?.data?.origin_article
            data ?: return
            // These two targets are also registered inside bindShare.
            helper.addOnClickListener(R.id.feed_share_content_text, R.id.feed_picture_1)
            bindShare(helper, item)
            bindVideo(data.card_id, data.video_logo, helper)
        }
    }

    class ShareNotFoundProvider : BaseItemProvider<FeedItemData, BaseViewHolder>() {
        override fun viewType(): Int = 27
        override fun layout(): Int = R.layout.item_feed_share_not_found

        override fun convert(helper: BaseViewHolder, item: FeedItemData?, position: Int) {
            // setOnClickListener makes the layout clickable, and the listener does nothing, so a
            // tap on the placeholder for a missing original runs no action.
            helper.setOnClickListener(R.id.feed_share_layout, View.OnClickListener {
            })
        }
    }
}
