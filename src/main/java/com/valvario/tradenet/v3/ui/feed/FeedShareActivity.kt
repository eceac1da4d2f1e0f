/*
 * Lets the signed-in user share a feed post, or edit an existing share, with a preview of the post
 * shown under the text box. onSetupActivity reads the launch extras and fills in the sharer's own
 * header. It also hides the detail layout's comment list, operation row and bottom bar, then
 * requests the article by id. The request's outcome is handed to FeedShareCallback objects built
 * around the presenter, and the loaded post is rendered by showFeed. In showFeed, each media and
 * shared-original case fills a ViewStub, and in edit mode it first loads the stored audience and
 * text. finishShare posts a sticky refresh event and closes the screen.
 */
package com.valvario.tradenet.v3.ui.feed

import app.action.ClickHandler
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import vc.FeedApi
import app.presenter.callback.FeedShareCallback
import click.EllipsisSpan
import app.feed.click.FeedShareClickListener
import app.feed.click.FocusVisibilityListener
import app.feed.click.ToggleVisibilityListener
import com.dovecard.app.R
import com.lsjwzh.widget.text.FastTextView
import com.lsjwzh.widget.text.ReadMoreTextView
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.event.FeedRefreshEvent
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedSharePresenter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.valvario.tradenet.v3.widget.CircleImageView
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.joinString
import com.daldeno.devbox.core.ext.rxDialog
import app.mvp.contract.FeedShareView
import app.core.IconDrawableCache
import app.core.UserSession
import app.text.ReadMoreClickListener
import app.net.ApiClients
import app.net.MediaUrls
import app.net.MediaUrls.MediaUrlBuilder
import org.jetbrains.anko.internals.AnkoInternals
import app.callbacks.ErrorOverlay
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Objects
import kotlin.math.min

class FeedShareActivity : BaseActivity(), FeedShareView {
  /**
   * Created in onSetupActivity; onDestroy detaches it and drops the reference.
   */
  var keyboardFixer: KeyboardFixer? = null
  /**
   * Assigned in onSetupActivity before the article request is built, because that request reads
   * presenter.view and the callbacks hold the presenter.
   */
  lateinit var presenter: FeedSharePresenter

  override fun getLayoutId(): Int = R.layout.activity_feed_share

  @JvmField
  var feedData: FeedData? = null
  /**
   * Starts at 1. In edit mode showFeed overwrites it from feedData.type 0 or 1; any other type
   * leaves the current value.
   */
  @JvmField
  var shareType = 1// 0 public 1 your connections
  /**
   * Read from the "is_share_create" extra and true when the extra is absent. False switches the
   * button to the update label, hides the audience selector and makes showFeed preload the post's
   * type and text.
   */
  @JvmField
  var isShareCreate: Boolean = true
  override fun showLoading() {
    ErrorOverlay(this).show(findViewById<RelativeLayout>(R.id.rl_share_root)!!)
  }

  /**
   * The post is stored before the card check, so a post without a card is kept in feedData but
   * nothing on screen is bound.
   */
  override fun showFeed(feedData: FeedData) {
    this.feedData = feedData
    val card = feedData.card ?: return
    // Only when editing: restores the audience label and the text already written for this share.
    if (!isShareCreate) {
      when (feedData.type) {
        0 -> {
          shareType = 0
          Objects.requireNonNull<TextView>(
              findViewById(R.id.tv_share_select_connections))
              .text = getString(R.string.public_str)
        }
        1 -> {
          shareType = 1
          Objects.requireNonNull<TextView>(
              findViewById(R.id.tv_share_select_connections))
              .text = getString(R.string.your_connections)
        }
      }
      // An empty content leaves the field untouched.
      if (feedData.content.isNotEmpty()) {
        Objects.requireNonNull<EditText>(findViewById(R.id.et_share_create)).setText(
            feedData.content)
      }
    }

    // While the logo loads, the placeholder drawable is built from the post's card_id and the
    // author's names.
    MediaUrlBuilder.loadLogo(card.logo, MediaUrls.ImageType.CARD_LOGO)
        .placeholder(IconDrawableCache.getIconDrawable(feedData.card_id, card.first_name, card.last_name))
        .into(findViewById<CircleImageView>(R.id.feed_avatar)!!)

    Objects.requireNonNull<TextView>(findViewById(R.id.feed_elapse_time))
        .text = formatFeedTime(feedData.create_time)
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_name)).text = card.fullName

    // The job-title row is hidden when the joined title and company are empty, shown otherwise;
    // the text is set in both cases.
    var jobtitle = joinString(card.job_title, ", ", card.company_name)
    if (jobtitle.isEmpty()) {
      Objects.requireNonNull<TextView>(findViewById(R.id.feed_job_title))
          .visibility = View.GONE
    } else {
      Objects.requireNonNull<TextView>(findViewById(R.id.feed_job_title))
          .visibility = View.VISIBLE
    }
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_job_title))
        .text = jobtitle
    // show picture
    val progressViewIds =
        arrayListOf(
            R.id.feed_picture_1,
            R.id.feed_picture_2,
            R.id.feed_picture_3,
            R.id.feed_picture_4,
            R.id.feed_picture_5)

    // pictures is a "|"-separated list whose count picks the layout. For "a|b|c|d|e|f|g", 7 parts
    // pick item_feed_picture5, the first 5 are loaded into the five ids, and the extra label reads
    // "+2".
    if (!feedData.pictures.isNullOrEmpty()) {
      val pictures = feedData.pictures!!.split("|")
      val pictureRes =
          when (pictures.size) {
            1 -> R.layout.item_feed_picture1
            2 -> R.layout.item_feed_picture2
            3 -> R.layout.item_feed_picture3
            4 -> R.layout.item_feed_picture4
            else -> R.layout.item_feed_picture5
          }
      // A ViewStub inflates only once and is then replaced in the hierarchy, so this lookup finds
      // it only on the first bind.
      Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_media_stub)).layoutResource = pictureRes
      val root = Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_media_stub)).inflate()

      val size = min(pictures.size, 5)
      if (size > 0) {
        for (i in 0 until size) {
          MediaUrlBuilder.loadMedia(feedData.card_id, pictures[i])
              .centerCrop()
              .placeholder(R.color.color_ebebeb)
              .error(R.mipmap.default_picture)
              .transition(DrawableTransitionOptions.withCrossFade())
              .into(root.findViewById<ImageView>(progressViewIds[i]))
        }
      }
      // The safe cast yields null for layouts without this view, and the label step is then
      // skipped.
      val morePictureView = root.findViewById<View>(R.id.feed_picture_more) as? TextView
      if (morePictureView != null) {
        morePictureView.visibility = if (pictures.size > 5) {
          morePictureView.text = "+" + (pictures.size - 5)
          View.VISIBLE
        } else {
          View.GONE
        }
      }
    } else if (!feedData.video.isNullOrEmpty()) {
      // A video reuses the one-picture layout: its thumbnail is loaded into the first image and
      // the play button is revealed.
      Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_media_stub))
          .layoutResource = R.layout.item_feed_picture1
      val root = Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_media_stub)).inflate()
      root.findViewById<View>(R.id.feed_video_button).visibility = View.VISIBLE
      MediaUrlBuilder.loadMedia(feedData.card_id, feedData.video_logo)
          .centerCrop()
          .placeholder(R.color.color_ebebeb)
          .error(R.mipmap.default_picture)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(root.findViewById<ImageView>(R.id.feed_picture_1))
    }

    Objects.requireNonNull<View>(findViewById(R.id.feed_divider))
        .visibility = View.GONE

    // A non-empty share_aid marks this post as itself a share. Its own header and text are hidden,
    // and the original article is drawn in feed_share_stub instead.
    if (!feedData.share_aid.isNullOrEmpty()) {
      Objects.requireNonNull<LinearLayout>(findViewById(R.id.feed_header_root))
          .visibility = View.GONE
      Objects.requireNonNull<ReadMoreTextView>(findViewById(R.id.feed_content_text))
          .visibility = View.GONE
      Objects.requireNonNull<TextView>(findViewById(R.id.feed_content_read_more))
          .visibility = View.GONE

      if (feedData.origin_article != null) {
        val data = feedData.origin_article!!
        val originCard = data.card
        // Same count-to-layout choice as for the post's own pictures, but with the share_content
        // layouts. Images are keyed by the original author's card id, which may be null.
        if (!data.pictures.isNullOrEmpty()) {
          val pictures = data.pictures!!.split("|")
          Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub))
              .layoutResource = when (pictures.size) {
                1 -> R.layout.item_feed_share_content1
                2 -> R.layout.item_feed_share_content2
                3 -> R.layout.item_feed_share_content3
                4 -> R.layout.item_feed_share_content4
                else -> R.layout.item_feed_share_content5
              }
          val inflated =
              Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub)).inflate()
          bindShareContent(inflated, data)
          val size = min(pictures.size, 5)
          if (size > 0) {
            for (i in 0 until size) {
              MediaUrlBuilder.loadMedia(originCard?.id, pictures[i])
                  .centerCrop()
                  .placeholder(R.color.color_ebebeb)
                  .error(R.mipmap.default_picture)
                  .transition(DrawableTransitionOptions.withCrossFade())
                  .into(inflated.findViewById<ImageView>(progressViewIds[i]))
            }
          }
          val morePictureView2 = inflated.findViewById<View>(R.id.feed_picture_more) as? TextView
          if (morePictureView2 != null) {
            morePictureView2.visibility = if (pictures.size > 5) {
              morePictureView2.text = "+" + (pictures.size - 5)
              View.VISIBLE
            } else {
              View.GONE
            }
          }
        } else if (!data.video.isNullOrEmpty()) {
          Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub))
              .layoutResource = R.layout.item_feed_share_content1
          val inflated =
              Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub)).inflate()
          bindShareContent(inflated, data)
          MediaUrlBuilder.loadMedia(originCard?.id, data.video_logo)
              .centerCrop()
              .placeholder(R.color.color_ebebeb)
              .error(R.mipmap.default_picture)
              .transition(DrawableTransitionOptions.withCrossFade())
              .into(inflated.findViewById<ImageView>(R.id.feed_picture_1))
          inflated.findViewById<View>(R.id.feed_video_button).visibility = View.VISIBLE
        } else {
          // An original with neither pictures nor video gets the text-only layout.
          Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub))
              .layoutResource = R.layout.item_feed_share_content
          bindShareContent(Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub)).inflate(),
              data)
        }
      } else {
        // With no original article attached, the not-found layout is shown; tapping it goes to
        // FeedShareClickListener with code 3.
        Objects.requireNonNull<ViewStub>(findViewById(R.id.feed_share_stub))
            .layoutResource = R.layout.item_feed_share_not_found
        val root = findViewById<ViewStub>(R.id.feed_share_stub)?.inflate()
        root?.setOnClickListener(FeedShareClickListener(this, 3))
      }
    } else {
      // A post that is not a share is framed instead: a bordered background, 4dp margins and 1dp
      // padding on the detail root.
      Objects.requireNonNull<FrameLayout>(findViewById(R.id.feed_detail_root)).setBackgroundResource(
          R.drawable.shape_white_gray_border)
      val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      params.setMargins(resources.getDimensionPixelSize(R.dimen.dp_4), resources.getDimensionPixelSize(R.dimen.dp_4),
          resources.getDimensionPixelSize(R.dimen.dp_4), resources.getDimensionPixelSize(R.dimen.dp_4))
      Objects.requireNonNull<FrameLayout>(findViewById(R.id.feed_detail_root)).layoutParams = params
      Objects.requireNonNull<FrameLayout>(findViewById(R.id.feed_detail_root)).setPadding(
          resources.getDimensionPixelSize(R.dimen.dp_1), resources.getDimensionPixelSize(R.dimen.dp_1),
          resources.getDimensionPixelSize(R.dimen.dp_1), resources.getDimensionPixelSize(R.dimen.dp_1))
    }

    // Content is capped at two lines with a custom ellipsis. The read-more view gets its listener
    // but stays hidden.
    val contentTextView =
        Objects.requireNonNull<ReadMoreTextView>(findViewById(R.id.feed_content_text))
    contentTextView.setMaxLines(2)
    contentTextView.text = feedData.content
    contentTextView.enableLayoutCache = true
    contentTextView.setCustomCollapseSpan(null)
    contentTextView.setCustomEllipsisSpan(EllipsisSpan())
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_content_read_more))
        .setOnClickListener(ReadMoreClickListener(contentTextView, 2))
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_content_read_more))
        .visibility = View.GONE
    // show op
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_op_like_btn)).text = feedData.like_count.toString()
    // The like button's selected state mirrors whether the post is liked.
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_op_like_btn)).isSelected = feedData.is_liked

    // update comment
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_op_comment_btn)).text = feedData.comment_count.toString()


    // The comment field's click and focus listeners and the cancel button each receive this
    // operation layout.
    val opLayout = findViewById<FrameLayout>(R.id.feed_detail_comment_op_layout)
    Objects.requireNonNull<EditText>(findViewById(R.id.feed_detail_comment_text)).setOnClickListener(
        ToggleVisibilityListener(opLayout, 1))
    Objects.requireNonNull<EditText>(findViewById(R.id.feed_detail_comment_text)).onFocusChangeListener =
        FocusVisibilityListener(opLayout, 1)
    Objects.requireNonNull<TextView>(findViewById(R.id.feed_detail_cancel_btn)).setOnClickListener(
        ClickHandler(opLayout, this))
  }

  /**
   * Fills the original author's avatar, name, job line and text inside an inflated share layout. A
   * null card returns before any view is touched, leaving the layout as inflated.
   */
  fun bindShareContent(view: View, data: FeedData) {
    val card = data.card ?: return
    val avatar = view.findViewById<ImageView>(R.id.feed_share_avatar)
    MediaUrlBuilder.loadLogo(card.logo, MediaUrls.ImageType.CARD_LOGO)
        .placeholder(IconDrawableCache.getIconDrawable(data.card_id, card.first_name, card.last_name))
        .into(avatar)
    Objects.requireNonNull<TextView>(view.findViewById(R.id.feed_name)).text = card.fullName
    // The nested author header's more button is always hidden here.
    Objects.requireNonNull<ImageView>(view.findViewById(R.id.feed_share_more)).visibility = View.GONE

    var jobtitle = joinString(card.job_title, ", ", card.company_name)
    if (jobtitle.isEmpty()) {
      Objects.requireNonNull<TextView>(view.findViewById(R.id.feed_job_title))
          .visibility = View.GONE
    } else {
      Objects.requireNonNull<TextView>(view.findViewById(R.id.feed_job_title))
          .visibility = View.VISIBLE
    }
    Objects.requireNonNull<TextView>(view.findViewById(R.id.feed_job_title))
        .text = jobtitle

    // content
    val text =
        view.findViewById<FastTextView>(R.id.feed_share_content_text)
    // The layout cache is switched on right after the text is set.
    text.setText(data.content)
    text.enableLayoutCache = true
  }

  /**
   * Shows the presenter's message as a short toast.
   */
  override fun showMessage(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
  }

  override fun onDestroy() {
    super.onDestroy()
    keyboardFixer?.detach()
    keyboardFixer = null
  }

  /**
   * The order matters: the presenter is created and registered as a lifecycle observer before the
   * request below uses it.
   */
  override fun onSetupActivity(savedInstanceState: Bundle?) {
    title = getString(R.string.share)
    presenter = FeedSharePresenter(this)
    lifecycle.addObserver(presenter)
    keyboardFixer =
        KeyboardFixer(this, findViewById<RelativeLayout>(R.id.rl_share_root)!!, true)
    // The root layout's layout listener is added once per activity.
    Objects.requireNonNull<KeyboardFixer>(keyboardFixer).addLayoutListener()
    isShareCreate = intent.getBooleanExtra("is_share_create", true)

    if (isShareCreate) {
      Objects.requireNonNull<Button>(findViewById(R.id.bt_feed_share))
          .text = getString(R.string.share)
    } else {
      Objects.requireNonNull<Button>(findViewById(R.id.bt_feed_share))
          .text = getString(R.string.update)
    }

    // With no current card, the name and job views get null or empty text. The placeholder then
    // uses the string "null" as its id.
    val currentCard = UserSession.currentCard
    Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_name)).text = currentCard?.name
    Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_user_info)).text =
        joinString(currentCard?.job_title, ", ", currentCard?.company_name)
    MediaUrlBuilder.loadLogo(currentCard?.logo, MediaUrls.ImageType.CARD_LOGO)
        .placeholder(IconDrawableCache.getIconDrawable(currentCard?.id.toString(), currentCard?.first_name,
            currentCard?.last_name))
        .into(findViewById<CircleImageView>(R.id.iv_share_icon)!!)
    // These sections of the shared detail layout do not apply to sharing, so they are removed from
    // view.
    Objects.requireNonNull<LinearLayout>(findViewById(R.id.feed_operation_root))
        .visibility = View.GONE
    Objects.requireNonNull<LinearLayout>(findViewById(R.id.feed_details_bottom))
        .visibility = View.GONE
    Objects.requireNonNull<RecyclerView>(findViewById(R.id.feed_comment_list))
        .visibility = View.GONE
    // hide more view
    Objects.requireNonNull<ImageView>(findViewById(R.id.feed_more))
        .visibility = View.GONE
    // A missing extra becomes an empty id, which is still requested.
    val feedId = intent.getStringExtra("feed_id") ?: ""
    // The request shows a dialog through rxDialog and is scheduled via io(). Success goes to
    // FeedShareCallback code 4 and errors to code 5.
    ApiClients.create(FeedApi::class.java)
        .getArticleDetails(feedId)
        .compose(rxDialog(presenter.view?.dialogFragmentManager))
        .compose(io())
        .subscribe(FeedShareCallback(presenter, 4),
            FeedShareCallback(presenter, 5))
    Objects.requireNonNull<LinearLayout>(findViewById(R.id.ll_share_user_info)).setOnClickListener(FeedShareClickListener(
        this, 0))

    // The audience selector is visible and clickable (listener code 1) only when creating a share.
    if (isShareCreate) {
      Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_select_connections))
          .visibility = View.VISIBLE
      Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_select_connections)).setOnClickListener(FeedShareClickListener(
          this, 1))
    } else {
      Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_select_connections))
          .visibility = View.GONE
    }
    // The share or update button uses listener code 2; the sharer header above uses code 0.
    Objects.requireNonNull<Button>(findViewById(R.id.bt_feed_share)).setOnClickListener(FeedShareClickListener(this,
        2))
    Objects.requireNonNull<EditText>(findViewById(R.id.et_share_create)).addTextChangedListener(
        object : TextWatcher {
          // The counter is updated only while the text is at most 500 characters. If one edit
          // jumps from 10 to 600 characters, it keeps showing "(10/500)".
          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val content = s.toString()
            if (content.length <= 500) {
              Objects.requireNonNull<TextView>(findViewById(R.id.tv_share_number)).text = "(" + content.length + "/500)"
            }
          }

          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
          override fun afterTextChanged(s: Editable) {}
        })
  }

  /**
   * The event is posted as sticky, so a subscriber that registers after this screen closes can
   * still receive it.
   */
  override fun finishShare() {
    postStickyEvent(FeedRefreshEvent())
    finish()
  }

  /**
   * LAUNCHER and launcher both reference this companion object itself.
   */
  companion object ShareLauncher {
    /** The launcher under the names the share page's listeners read it by. */
    @JvmField
    val LAUNCHER = this

    @JvmField
    val launcher = this

    /**
     * A null context does nothing. The extra keys match those read in onSetupActivity, and a null
     * feedId ends up requested as an empty id.
     */
    fun start(context: Context?, feedId: String?, isShareCreate: Boolean) {
      if (context != null) {
        AnkoInternals.internalStartActivity(context, FeedShareActivity::class.java, arrayOf(
            "feed_id" to feedId,
            "is_share_create" to isShareCreate
        ))
      }
    }
  }
}
