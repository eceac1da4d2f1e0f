/*
 * Shows one feed article on a full screen: its author header, pictures or video, text, any shared
 * article, like, comment and share counts, a paged comment list and a comment input. Control
 * starts in onSetupActivity, which registers for events, creates FeedDetailPresenter and asks it
 * for the article named by the "data" extra. The presenter answers through the FeedCommentView
 * callbacks: showFeedHeader binds the page and, once the list is set up, requests the first
 * comment page, which comes back in showComments. presenter, feedData and commentAdapter are
 * lateinit state shared by these callbacks, so any callback that reads feedData or the adapter
 * must come after a successful showFeedHeader. Several callbacks reload the article, which runs
 * showFeedHeader again over the same views, and the Launcher functions build the intents whose
 * extras this activity reads.
 */
package com.valvario.tradenet.v3.ui.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ErrorOverlay
import app.card.callbacks.DialogDismissListener
import app.core.IconDrawableCache
import app.core.UserSession
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import app.feed.click.TelvaViaClickListener
import app.feed.click.FeedActionListener
import app.feed.click.FeedCommentListener
import app.feed.click.FeedDetailClickListener
import app.feed.click.FeedDetailClickListener2
import app.feed.click.FeedPostDialogListener
import app.feed.click.FocusVisibilityListener
import app.feed.click.CommentTextWatcher
import app.feed.click.PicturePreviewListener
import app.feed.click.ReadMorePreDrawListener
import app.feed.click.ToggleVisibilityListener
import app.feed.click.UnfollowDialogListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.intents.IntentBuilder
import app.mvp.contract.FeedCommentView
import app.net.MediaUrls
import app.text.ReadMoreClickListener
import com.dovecard.app.R
import com.lsjwzh.widget.text.FastTextView
import com.lsjwzh.widget.text.ReadMoreTextView
import com.valvario.tradenet.v3.bean.FeedComment
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.event.FeedRefreshEvent
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.adapter.FeedCommentAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.valvario.tradenet.v3.widget.CircleImageView
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.joinString
import com.daldeno.devbox.core.ext.toast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedDetailActivity : BaseActivity(), FeedCommentView {
    /**
     * Registration comes first and the article load comes last. A sticky refresh event delivered
     * during registration finds presenter still unassigned, so onRefreshEvent returns without
     * doing anything.
     */
    override fun onSetupActivity(savedInstanceState: Bundle?) {
        registerEventBus()

        presenter = FeedDetailPresenter(this)
        // The presenter is added as an observer of this activity's lifecycle, so it follows the
        // activity's start, stop and destroy events.
        lifecycle.addObserver(presenter)

        // Launcher.start and startWithComment put the article id under this key. A missing extra
        // gives null, and that null is passed to the presenter unchanged.
        val data = intent.getStringExtra("data")
        presenter.loadArticle(data)
    }

    override fun getLayoutId() = R.layout.activity_feed_detail

    /**
     * Posts a sticky FeedRefreshEvent instead of showing a spinner. This activity subscribes to
     * that event as well, so once feedData is set the post also makes onRefreshEvent reload the
     * article.
     */
    override fun showLoading() {
        postStickyEvent(FeedRefreshEvent())
    }

    /**
     * The argument is stored as the new comment count, and a negative value skips that update. In
     * every case the first comment page is reloaded with a reset and the input is closed. This
     * needs feedData, which showFeedHeader sets; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun updateCommentCount(position: Int) {
        if (position >= 0) {
            feedData.comment_count = position
            findViewById<TextView>(R.id.feed_op_comment_btn).text = position.toString()
        }
        // true makes showComments replace the list rather than append to it, so the new comment
        // appears in the first page.
        presenter.loadPage(feedData.id, true)
        // performClick runs the cancel button's FeedDetailClickListener right away, the same as a
        // user tap on it.
        findViewById<TextView>(R.id.feed_detail_cancel_btn).performClick()
    }

    /**
     * Shows the error overlay and hides the bottom bar through showErrorView.
     */
    override fun hideLoading() {
        showErrorView()
    }

    /**
     * A reset replaces the adapter's data and otherwise the page is appended. data must not be
     * null, because both paths reach data!!. A page of fewer than 10 items stops further load-more
     * requests. For example, a page of 7 ends paging, while a full page of 10 lets one more
     * request run, and that request returns fewer items.
     */
    override fun showComments(data: List<FeedComment>?, reset: Boolean) {
        if (reset) {
            commentAdapter.setNewData(data)
        } else {
            commentAdapter.addData(data!!)
        }

        // The current load-more state is cleared first; only after that can paging be marked as
        // ended for a short page.
        commentAdapter.loadMoreComplete()
        if (data!!.size < 10) {
            commentAdapter.loadMoreEnd(false)
        }
    }

    /**
     * Only the first FeedComment whose id equals commentId gets the new like count and liked flag.
     * If no comment matches, nothing changes and no redraw is requested.
     */
    override fun showCommentResult(commentId: String?, likeCount: Int, isLike: Boolean) {
        commentAdapter.data.filterIsInstance<FeedComment>().find { it.id == commentId }?.let {
            it.comment_like_count = likeCount
            it.is_liked = isLike
            // The whole list is redrawn, because the matching item's position is never looked up.
            commentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * true shows the follow title and alert, and false shows the unfollow ones, both in a
     * MsgDialog with a single OK button. The article is then reloaded by its id, so the header and
     * the more menu pick up the new follow state. This needs feedData to be set.
     */
    override fun setRefreshing(refreshing: Boolean) {
        val toastString =
                getString(if (refreshing) R.string.follow_alert else R.string.unfollow_alert)
        val dialog = MsgDialog()
        dialog.setTitle(getString(if (refreshing) R.string.follow else R.string.unfollow))
        dialog.setContent(toastString)
        dialog.setPositiveText(getString(R.string.ok))
        dialog.show(supportFragmentManager)
        // The reload comes back through showFeedHeader, which rebinds the header over the existing
        // views.
        presenter.loadArticle(feedData.id)
    }

    /**
     * Sticky and on the main thread, so a retained refresh event also arrives right after
     * registering. It reads feedData, so it does nothing until showFeedHeader has set it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRefreshEvent(event: FeedRefreshEvent) {
        // presenter is checked as well as feedData, because a sticky event can arrive during
        // registerEventBus, before onSetupActivity has assigned presenter.
        if (!::presenter.isInitialized || !::feedData.isInitialized) return
        presenter.loadArticle(feedData.id)
    }

    /**
     * Shows the invitation_sent message as a toast.
     */
    override fun finishLoading() {
        toast(this, getString(R.string.invitation_sent))
    }

    /**
     * commentId is not used. The like count and liked flag apply to the article itself, both in
     * feedData and on the like button, so a later rebind shows the same values.
     */
    override fun showReply(commentId: String?, likeCount: Int, isLike: Boolean) {
        with(feedData) {
            this.like_count = likeCount
            this.is_liked = isLike
        }

        findViewById<TextView>(R.id.feed_op_like_btn).text = likeCount.toString()
        findViewById<TextView>(R.id.feed_op_like_btn).isSelected = isLike
    }

    /**
     * Closes this activity.
     */
    override fun scrollToTop() {
        finish()
    }

    /**
     * A null article shows the error overlay and returns before the comment page loads. With a
     * non-null article, the header is bound only when it has a card and the layout has the comment
     * input. Opening the comment input runs either way, and the first page loads once the comment
     * adapter exists.
     */
    override fun showFeedHeader(data: FeedData?) {
        if (data == null) {
            showErrorView()
            return
        }
        // feedData is assigned before any binding, because the click listeners and later callbacks
        // read it back from this activity.
        feedData = data

        // Without a card the header, the media, the comment list and the input are all skipped.
        // commentAdapter then stays uninitialised, so no comment page is loaded below.
        val card = data.card
        if (card != null) {
            // The author's card id is reused for the avatar placeholder, for every own picture or
            // video cover load, and for the preview listeners.
            val cardId = card.id
            // bind header
            findViewById<CircleImageView>(R.id.feed_avatar).setOnClickListener(
                    TelvaViaClickListener(
                            this,
                            card,
                            0
                    )
            )
            // The logo is drawn into the avatar, and a placeholder drawable from
            // IconDrawableCache, built from the card id and the first and last names, stands in
            // until the logo arrives.
            MediaUrls.helper.loadImage(
                    card.logo, MediaUrls
                    .ImageType
                    .CARD_LOGO
            )
                    .placeholder(
                            IconDrawableCache.getIconDrawable(
                                    cardId, card
                                    .first_name,
                                    card.last_name
                            )
                    )
                    .into(findViewById<CircleImageView>(R.id.feed_avatar))
            val timeTextView = findViewById<TextView>(R.id.feed_elapse_time)
            val timeText = formatFeedTime(feedData.create_time)
            timeTextView.text = timeText
            findViewById<TextView>(R.id.feed_name).text = card.fullName
            // The last argument tells TelvaViaClickListener which of its cases to run: 0 for this
            // avatar, 1 for this name, and 2 and 3 in bindShareContent.
            findViewById<TextView>(R.id.feed_name).setOnClickListener(TelvaViaClickListener(this, card, 1))
            // the rest of the header is bound only when the comment input exists
            val commentText = findViewById<View>(R.id.feed_detail_comment_text) as? EditText
            if (commentText != null) {
                // showFeedHeader runs again on every article reload. Keeping the watcher in a
                // field adds it to the EditText only once instead of once per reload.
                if (commentTextWatcher == null) {
                    val watcher = CommentTextWatcher(this)
                    commentTextWatcher = watcher
                    commentText.addTextChangedListener(watcher)
                }
                // When the joined job title and company text is empty the line is hidden;
                // otherwise it is shown. The text is set in both cases.
                val tags = joinString(card.job_title, ", ", card.company_name)
                if (tags.isEmpty()) {
                    findViewById<TextView>(R.id.feed_job_title).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.feed_job_title).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.feed_job_title).text = tags
                // FeedDetailClickListener picks its action by the number passed with this
                // activity: 4 for this more button, 6 for like, 0 for comment, 1 for share, 2 for
                // cancel, 3 for confirm and 5 for a missing shared article.
                findViewById<ImageView>(R.id.feed_more).setOnClickListener(
                        FeedDetailClickListener(
                                this, 4
                        )
                )

                // The ids are listed in display order, so picture i goes to pictureIds[i]. The
                // list holds five ids, which is the most that the picture loops ever show.
                val pictureIds =
                        arrayListOf(R.id.feed_picture_1, R.id.feed_picture_2, R.id.feed_picture_3, R.id.feed_picture_4, R.id.feed_picture_5)

                // bind picture or video
                if (feedData.pictures?.isNotEmpty() == true) {
                    // The pictures field holds "|"-separated entries. For example, "a|b|c" splits
                    // into 3 entries and picks the three-picture layout, while 7 entries pick the
                    // five-picture layout.
                    val pictures = feedData.pictures?.split("|")
                    val stubLayoutId =
                            when (pictures?.size) {
                                1 -> R.layout.item_feed_picture1
                                2 -> R.layout.item_feed_picture2
                                3 -> R.layout.item_feed_picture3
                                4 -> R.layout.item_feed_picture4
                                else -> R.layout.item_feed_picture5
                            }
                    // ViewStub loads view only once, so the items layout child is replaced
                    // when the stub is already gone.
                    val stub = findViewById<ViewStub>(R.id.feed_media_stub)
                    // After the first inflate the stub is no longer in the hierarchy, so
                    // findViewById returns null here. On a reload both stub and stubRoot are then
                    // null.
                    stub?.layoutResource = stubLayoutId
                    var stubRoot = stub?.inflate()

                    // inflate if stub root is null
                    if (stubRoot == null) {
                        // On a reload the media view from the previous bind sits at index 1 of the
                        // items layout, where the stub used to be. It is removed and a new layout
                        // for the current picture count is put in its place, inflated with the
                        // parent for layout params but not attached until addView.
                        findViewById<ViewGroup>(R.id.feed_detail_items_layout).removeViewAt(1)
                        stubRoot = LayoutInflater.from(this)
                                .inflate(
                                        stubLayoutId,
                                        findViewById<LinearLayout>(R.id.feed_detail_items_layout),
                                        false
                                )
                        findViewById<LinearLayout>(R.id.feed_detail_items_layout)
                                .addView(stubRoot, 1)
                    }

                    // stubRoot is never null here, because it comes either from the stub or from
                    // the fresh inflate.
                    val layout = stubRoot as View
                    // show feed picture
                    for (i in 0 until minOf(pictures!!.size, 5)) {
                        val imageView = layout.findViewById<ImageView>(pictureIds[i])
                        // Each picture is loaded by the author's card id and its entry,
                        // center-cropped, with a grey placeholder, an error drawable and a
                        // cross-fade.
                        MediaUrls.helper.loadCardImage(cardId, pictures[i])
                                .centerCrop()
                                .placeholderColor(R.color.color_ebebeb)
                                .errorRes(2131165369)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                        // The listener is given the whole picture list and the tapped index i, not
                        // only the five pictures shown.
                        imageView.setOnClickListener(
                                PicturePreviewListener(
                                        pictures, this,
                                        i, cardId
                                )
                        )
                    }

                    // show more pictures indicator
                    (layout.findViewById<View>(R.id.feed_picture_more) as? TextView)?.let {
                        // The extra count is shown only beyond five pictures. For example, 7
                        // pictures show "+2", and 5 or fewer hide the indicator.
                        if (pictures.size > 5) {
                            it.text = "+${pictures.size - 5}"
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                } else if (feedData.video?.isNotEmpty() == true) {
                    // The video uses the one-picture layout. On a reload the stub is gone, so the
                    // view already present with id feed_picture_layout is reused and
                    // layoutResource has no effect.
                    val stub = findViewById<ViewStub>(R.id.feed_media_stub)
                    stub?.layoutResource = R.layout.item_feed_picture1
                    val stubRoot =
                            stub?.inflate() ?: findViewById<View>(R.id.feed_picture_layout)

                    // The video button over the cover is made visible, which marks the single
                    // picture as a video.
                    stubRoot.findViewById<View>(R.id.feed_video_button).visibility = View.VISIBLE

                    val videoCoverView = stubRoot.findViewById<ImageView>(R.id.feed_picture_1)
                    // The cover image comes from video_logo and is loaded by the same card id and
                    // with the same options as the pictures.
                    MediaUrls.helper.loadCardImage(cardId, feedData.video_logo)
                            .centerCrop()
                            .placeholderColor(R.color.color_ebebeb)
                            .errorRes(2131165369)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(videoCoverView)

                    // FeedDetailClickListener2 takes a card id here with case 0; fillCommentInput
                    // uses it with a comment id and case 1.
                    videoCoverView.setOnClickListener(FeedDetailClickListener2(this, cardId, 0))
                }

                // bind content
                val contentTextView = findViewById<ReadMoreTextView>(R.id.feed_content_text)
                val readMoreView = findViewById<TextView>(R.id.feed_content_read_more)
                // The content is limited to 10 lines. The pre-draw listener receives the text view
                // and the read-more view, and it runs before drawing, once the laid-out text is
                // known.
                contentTextView.text = feedData.content
                contentTextView.maxLines = 10
                contentTextView.viewTreeObserver.addOnPreDrawListener(
                        ReadMorePreDrawListener(
                                contentTextView,
                                readMoreView
                        )
                )

                // The ellipsis span carries empty text and no collapse span is set; the separate
                // read-more view, with its ReadMoreClickListener in case 1, handles expanding the
                // text.
                contentTextView.setCustomEllipsisSpan(ReadMoreTextView.EllipsisSpan(""))
                contentTextView.setCustomCollapseSpan(null)
                readMoreView.setOnClickListener(ReadMoreClickListener(contentTextView, 1))

                // A non-empty share_aid marks this article as a share. origin_article then holds
                // the shared article, and null means the shared article was not found.
                if (feedData.share_aid?.isNotEmpty() == true) {
                    // bind shared articles
                    val stub = findViewById<View>(R.id.feed_share_stub) as? ViewStub // maybe null
                    val shared = feedData.origin_article
                    if (shared != null) {
                        // share Feed articles
                        if (shared.pictures?.isNotEmpty() == true) {
                            // Shared pictures are split and mapped to a layout just like the
                            // article's own pictures, but they load by the shared author's card
                            // id, which may be null.
                            val shareCard = shared.card
                            val pictures = shared.pictures?.split("|")
                            val stubLayoutId =
                                    when (pictures?.size) {
                                        1 -> R.layout.item_feed_share_content1
                                        2 -> R.layout.item_feed_share_content2
                                        3 -> R.layout.item_feed_share_content3
                                        4 -> R.layout.item_feed_share_content4
                                        else -> R.layout.item_feed_share_content5
                                    }

                            // ViewStub can only inflate once
                            stub?.layoutResource = stubLayoutId
                            // On a reload the stub is gone, so the existing feed_share_layout view
                            // is reused as it stands, whatever the new picture count.
                            val stubRoot = stub?.inflate() ?: findViewById<View>(R.id.feed_share_layout)

                            // bindShareContent returns without binding anything when the shared
                            // article has no card.
                            bindShareContent(stubRoot, shared)

                            // show shared feed picture
                            for (i in 0 until minOf(pictures!!.size, 5)) {
                                // The layout must contain each of the first min(size, 5) picture
                                // ids, because the !! below throws on a missing view.
                                val imageView = stubRoot?.findViewById<ImageView>(pictureIds[i])
                                MediaUrls.helper.loadCardImage(shareCard?.id, pictures[i])
                                        .centerCrop()
                                        .placeholderColor(R.color.color_ebebeb)
                                        .errorRes(2131165369)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(imageView!!)
                                // Here the preview listener receives the shared article instead of
                                // a card id, along with the full list and the tapped index.
                                imageView.setOnClickListener(
                                        PicturePreviewListener(
                                                pictures, this, i, shared
                                        )
                                )
                            }

                            // show more pictures indicator
                            (stubRoot?.findViewById<View>(R.id.feed_picture_more) as? TextView)?.let {
                                if (pictures.size > 5) {
                                    it.text = "+${pictures.size - 5}"
                                    it.visibility = View.VISIBLE
                                } else {
                                    it.visibility = View.GONE
                                }
                            }
                        } else {
                            // A shared article without pictures shows its video cover if it has a
                            // video, and otherwise only the shared text and author.
                            if (shared.video?.isNotEmpty() == true) {
                                val shareCard = shared.card

                                // The shared video uses the one-picture share layout. Its cover
                                // loads from the shared article's video_logo under the shared card
                                // id.
                                stub?.layoutResource = R.layout.item_feed_share_content1
                                val stubRoot = stub?.inflate() ?: findViewById<View>(R.id.feed_share_layout)

                                val videoCoverView =
                                        stubRoot.findViewById<ImageView>(R.id.feed_picture_1)

                                bindShareContent(stubRoot, shared)

                                MediaUrls.helper.loadCardImage(shareCard?.id, shared.video_logo)
                                        .centerCrop()
                                        .placeholderColor(R.color.color_ebebeb)
                                        .errorRes(2131165369)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(videoCoverView)

                                stubRoot.findViewById<View>(R.id.feed_video_button).visibility = View
                                        .VISIBLE

                                videoCoverView.setOnClickListener(
                                        com.luck.picture.lib.adapter.a_2(this, shareCard, shared.video, cardId)
                                )
                            } else {
                                // share other types article
                                stub?.layoutResource = R.layout.item_feed_share_content
                                // Other shared articles get the plain share layout, with only the
                                // author and text bound through bindShareContent.
                                val stubRoot = stub?.inflate() ?: findViewById<View>(R.id.feed_share_layout)

                                bindShareContent(stubRoot, shared)
                            }
                        }
                    } else {
                        // share article not found
                        stub?.layoutResource = R.layout.item_feed_share_not_found
                        // This is bound only while the stub still exists. On a reload the stub is
                        // already gone and nothing is attached.
                        stub?.inflate()?.setOnClickListener(
                                FeedDetailClickListener(
                                        this, 5
                                )
                        )
                    }
                }

                // binding operations
                findViewById<TextView>(R.id.feed_op_like_btn).text = feedData.like_count.toString()
                findViewById<TextView>(R.id.feed_op_like_btn).setOnClickListener(FeedDetailClickListener(this, 6))
                findViewById<TextView>(R.id.feed_op_like_btn).isSelected = feedData.is_liked
                findViewById<TextView>(R.id.feed_op_comment_btn).text = feedData.comment_count.toString()
                findViewById<TextView>(R.id.feed_op_comment_btn).setOnClickListener(FeedDetailClickListener(this, 0))
                findViewById<ImageView>(R.id.feed_op_share_btn).setOnClickListener(FeedDetailClickListener(this, 1))

                // bind comment recycler view
                findViewById<RecyclerView>(R.id.feed_comment_list).let {
                    // Every bind creates a new adapter. A reload therefore starts from an empty
                    // list until the page load at the end of this method fills it.
                    it.layoutManager = LinearLayoutManager(it.context)
                    commentAdapter = FeedCommentAdapter()
                    commentAdapter.apply {
                        setEnableLoadMore(true)
                        // FeedCommentListener uses case 0 for loading the next page and case 1 for
                        // clicks on item children.
                        setOnLoadMoreListener(FeedCommentListener(this@FeedDetailActivity, 0), findViewById(R.id.feed_comment_list))
                        onItemChildClickListener = FeedCommentListener(this@FeedDetailActivity, 1)
                    }
                    it.adapter = commentAdapter
                }

                // bind comment input
                val operationLayout =
                        findViewById<FrameLayout>(R.id.feed_detail_comment_op_layout)
                //set comment behavior
                findViewById<EditText>(R.id.feed_detail_comment_text).setOnClickListener(
                        ToggleVisibilityListener(operationLayout, 0)
                )
                // Tapping the input toggles the operation layout, and a change of focus shows or
                // hides it, both in case 0.
                findViewById<EditText>(R.id.feed_detail_comment_text).onFocusChangeListener =
                        FocusVisibilityListener(operationLayout, 0)
                findViewById<TextView>(R.id.feed_detail_cancel_btn).setOnClickListener(
                        FeedDetailClickListener(
                                this, 2
                        )
                )
                // fillCommentInput may later replace this confirm listener with an update action
                // for a comment being edited.
                findViewById<TextView>(R.id.feed_detail_confirm_btn).setOnClickListener(
                        FeedDetailClickListener(
                                this, 3
                        )
                )
                // The fixer is created only once, with the root layout. Its listener is added here
                // on creation; after that onResume adds it, onPause removes it and onDestroy
                // detaches it.
                if (keyboardFixer == null) {
                    keyboardFixer =
                            KeyboardFixer(
                                    this, findViewById<FrameLayout>(R.id.feed_detail_root), true
                            )
                    keyboardFixer!!.addLayoutListener()
                }
            }
        }

        // open comment input
        if (shouldOpenComment == null) {
            // The extra is read on the first bind only; a non-null shouldOpenComment then stops
            // reloads from filling the input again. Type 1 is set by startWithComment. The comment
            // text is filled without raising the keyboard, and this runs even when the article has
            // no card.
            shouldOpenComment = intent.getIntExtra("key_details_type", 0) == 1
            if (shouldOpenComment!!) {
                fillCommentInput(
                        intent.getStringExtra("commentData"),
                        intent.getStringExtra("commentId"),
                        false
                )
            }
        }

        // Reached for every non-null article, but the page loads only once the comment adapter
        // exists. false asks for the first page without a reset.
        if (::commentAdapter.isInitialized) presenter.loadPage(data.id, false)
    }

    /**
     * When the shared article has no card or stubRoot is null, nothing is bound. This covers the
     * avatar, the name, the job line, the text and the more button.
     */
    private fun bindShareContent(stubRoot: View?, shared: FeedData) {
        val shareCard = shared.card ?: return
        val cardId = shareCard.id
        stubRoot?.let {
            it.findViewById<ImageView>(R.id.feed_share_avatar).setOnClickListener(
                    TelvaViaClickListener(this,
                            shareCard, 2)
            )
            MediaUrls.helper.loadImage(
                    shareCard.logo, MediaUrls
                    .ImageType
                    .CARD_LOGO
            )
                    .placeholder(
                            IconDrawableCache.getIconDrawable(
                                    shared.card_id,
                                    shareCard
                                            .first_name,
                                    shareCard.last_name
                            )
                    )
                    .into(it.findViewById<ImageView>(R.id.feed_share_avatar))
            it.findViewById<TextView>(R.id.feed_name).text = shareCard.fullName
            it.findViewById<TextView>(R.id.feed_name).setOnClickListener(TelvaViaClickListener(this,
                    shareCard, 3))
            val tags = joinString(shareCard.job_title, ", ", shareCard.company_name)
            if (tags.isEmpty()) {
                it.findViewById<TextView>(R.id.feed_job_title).visibility = View.GONE
            } else {
                it.findViewById<TextView>(R.id.feed_job_title).visibility = View.VISIBLE
            }
            it.findViewById<TextView>(R.id.feed_job_title).text = tags
            // The layout cache is turned on after the text is set. The text opens the shared
            // article through FeedActionListener case 0, and the more button uses case 1.
            it.findViewById<FastTextView>(R.id.feed_share_content_text).text = shared.content
            it.findViewById<FastTextView>(R.id.feed_share_content_text).enableLayoutCache = true
            it.findViewById<FastTextView>(R.id.feed_share_content_text).setOnClickListener(
                    FeedActionListener(this, shared, 0)
            )
            it.findViewById<ImageView>(R.id.feed_share_more).setOnClickListener(
                    FeedActionListener(this, shared, 1)
            )
        }
    }

    /**
     * The error overlay covers the root layout. The bottom bar, which holds the comment input, is
     * hidden so that no comment can be written.
     */
    private fun showErrorView() {
        ErrorOverlay(this).show(findViewById(R.id.feed_detail_root))

        findViewById<LinearLayout>(R.id.feed_details_bottom).visibility = View.GONE
    }

    /**
     * @param commentData     reply comment content
     * @param commentId       reply comment id
     * @param showKeyboard    flag for showing keyboard automatically
     */
    fun fillCommentInput(
            commentData: String? = null,
            commentId: String? = null,
            showKeyboard: Boolean = true
    ) {
        (findViewById<View>(R.id.feed_detail_comment_text) as? EditText)?.let { editText ->
            editText.setText(commentData)

            (findViewById<View>(R.id.feed_detail_confirm_btn) as? TextView)?.let {
                // The confirm button becomes "update" and targets the comment only when both
                // values are present. Otherwise the button keeps its text and its case 3 listener.
                // A null commentData leaves the field empty, because TextView treats null text as
                // "".
                if (commentData != null && commentId != null) {
                    it.text = getString(R.string.update)
                    it.setOnClickListener(
                            FeedDetailClickListener2(
                                    this,
                                    commentId,
                                    1
                            )
                    )
                }
            }

            if (showKeyboard) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Focus is requested before showSoftInput, because the input method shows only for
                // a focused view. The focus change also runs FocusVisibilityListener, which shows
                // the operation layout.
                editText.requestFocus()
                imm.showSoftInput(editText, 0)
            }
        }
    }

    /**
     * presenter is set in onSetupActivity, so callbacks that use it need to run after that point.
     */
    lateinit var presenter: FeedDetailPresenter
    /**
     * commentAdapter is assigned only in showFeedHeader, when the article has a card and the
     * layout has the comment input, and it is replaced on each rebind.
     */
    lateinit var commentAdapter: FeedCommentAdapter
    private var keyboardFixer: KeyboardFixer? = null
    private var commentTextWatcher: CommentTextWatcher? = null

    /**
     * feedData is assigned in showFeedHeader for non-null articles only; the callbacks that read
     * it throw if they run before that.
     */
    lateinit var feedData: FeedData

    /**
     * null means the launch extras have not been read yet. After the first bind the field holds
     * whether the comment input was opened.
     */
    private var shouldOpenComment: Boolean? = null

    override fun onResume() {
        super.onResume()
        // The fixer is null until the first successful bind, so an early resume skips it.
        keyboardFixer?.addLayoutListener()
    }

    override fun onPause() {
        super.onPause()
        keyboardFixer?.removeLayoutListener()
    }

    override fun onDestroy() {
        // The fixer is detached before super.onDestroy, while the views it watches are still
        // present.
        keyboardFixer?.detach()
        super.onDestroy()
    }

    /**
     * The menu targets the comment's author when a comment is given, and otherwise the article's
     * author. Card ids are compared as strings, and no current card means the menu is for another
     * card unless cardId is also null.
     */
    fun showMoreDialog(article: FeedData, comment: FeedComment?) {
        val cardId = comment?.card_id ?: article.card_id
        // 判断是操作自己的card还是其他card，根据不同情况显示不同的菜单
        val card = UserSession.currentCard
        val isSelfCard = card?.id?.toString() == cardId
        val isComment = comment != null
        NiceDialog()
                .setLayoutId(R.layout.dialog_feed_more)
                .setConvertListener(object : NiceDialogCallback() {

                    override fun bindDialogView(
                            holder: DialogHolder,
                            dialog: BaseNiceDialog
                    ) {
                        // config cancel btn
                        holder.setOnClickListener(R.id.feedMoreCancel, DialogDismissListener(dialog, 8))

                        if (isSelfCard) {
                            holder.getView<ViewGroup>(R.id.feedMoreEditLayout).visibility =
                                    View.VISIBLE
                            holder.getView<ViewGroup>(R.id.feedMoreOtherLayout).visibility =
                                    View.GONE

                            // config edit & delete
                            holder.setOnClickListener(
                                    R.id.feedMoreEditBtn,
                                    FeedPostDialogListener(
                                            isComment,
                                            article,
                                            this@FeedDetailActivity,
                                            comment,
                                            dialog
                                    )
                            )
                            holder.setOnClickListener(
                                    R.id.feedMoreDeleteBtn,
                                    FeedPostDialogListener(
                                            isComment,
                                            this@FeedDetailActivity,
                                            article,
                                            comment, dialog
                                    )
                            )
                        } else {
                            holder.getView<ViewGroup>(R.id.feedMoreEditLayout).visibility =
                                    View.GONE

                            holder.getView<ViewGroup>(R.id.feedMoreOtherLayout).visibility =
                                    View.VISIBLE

                            // config unfollow
                            val unfollowBtn = holder.getView<TextView>(R.id.feedMoreUnFollowBtn)
                            // Comments have no follow option. For articles, the button offers
                            // "follow" when the author's card is marked is_unfollow and "unfollow"
                            // otherwise, and its listener receives that current state.
                            if (isComment) {
                                unfollowBtn.visibility = View.GONE
                            } else {
                                val unfollow = article.card?.is_unfollow == true
                                unfollowBtn.text =
                                        getString(if (unfollow) R.string.follow else R.string.unfollow)
                                unfollowBtn.setOnClickListener(
                                        UnfollowDialogListener(unfollow, this@FeedDetailActivity, article, cardId, dialog)
                                )
                            }

                            // config connect
                            val bizStatus =
                                    if (!isComment) article.card?.isCollectedByTarget ?: -1 else comment?.card?.isCollectedByTarget
                                            ?: -1
                            // The status comes from the card of the comment or of the article, and
                            // -1 is used when there is no card. Any value other than 3, including
                            // -1, shows the connect button; for 3 its visibility stays as the
                            // layout defines it.
                            if (bizStatus != 3) {
                                val btnConnect = holder.getView<TextView>(R.id.feedMoreConnectBtn)
                                btnConnect.visibility = View.VISIBLE
                                btnConnect.setOnClickListener(
                                        FeedPostDialogListener(
                                                isComment,
                                                comment,
                                                article,
                                                this@FeedDetailActivity,
                                                dialog
                                        )
                                )
                            }
                        }
                    }
                })
                .show(supportFragmentManager)
    }

    companion object Launcher {
        /**
         * Nothing starts when context is null. The article id goes in under "data", which
         * onSetupActivity reads.
         */
        fun start(context: Context?, data: String?) {
            context?.let {
                IntentBuilder.startActivity(
                        context, FeedDetailActivity::class.java,
                        arrayOf<Pair<String, Any?>>("data" to data)
                )
            }
        }

        /**
         * Adds the extras that showFeedHeader reads on its first bind: type 1 opens the comment
         * input, prefilled with commentData. When commentId is also given, the confirm button
         * turns into an update of that comment.
         */
        fun startWithComment(
                context: Context?,
                data: String?,
                commentData: String?, commentId: String?
        ) {
            context?.let {
                IntentBuilder.startActivity(
                        context, FeedDetailActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                                "data" to data,
                                "key_details_type" to 1,
                                "commentData" to commentData,
                                "commentId" to commentId
                        )
                )
            }
        }
    }
}
