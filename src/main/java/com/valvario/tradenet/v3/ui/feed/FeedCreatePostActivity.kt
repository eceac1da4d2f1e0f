/*
 * Lets the user compose a new feed post or edit an existing one, with text counted against 500
 * characters and either up to nine pictures or a single video. onSetupActivity reads the page_type
 * extra. The create path can start uploading camera media at once, while the edit path fetches the
 * post and receives it in showFeed, which stores feedData and calls bindFeed. Upload results come
 * back through the FeedDetailView callbacks: showComment adds one picture, and showImage installs
 * a video and drops every picture. pictureBeans and pictureKeys are filled and cleared together,
 * and pictureItems is the grid list built from them plus a trailing add tile.
 */
package com.valvario.tradenet.v3.ui.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvario.tradenet.v3.bean.CreatePostPictureBean
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.event.FeedRefreshEvent
import com.valvario.tradenet.v3.ext.loadingDialog
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.adapter.CreatePostSelectPhotoAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedCreatePostPresenter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.joinString
import com.daldeno.devbox.core.ext.uiHandler

import com.dovecard.app.R

import kotlinx.android.synthetic.main.activity_feed_create_post.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import app.callback.ApiClient
import app.presenter.callback.FeedCreatePostCallback
import app.card.callbacks.CallbackDispatcher
import app.feed.click.CreatePostClickListener
import app.feed.click.MediaPickerHelper
import app.mvp.contract.FeedDetailView
import app.core.IconDrawableCache
import app.core.UserSession
import app.chat.handlers.ListItemClickListener
import app.net.ApiClients
import app.net.MediaUrls
import app.callbacks.ErrorOverlay
import runnable.ErrorRunnable
import vc.FeedApi
import app.toolbar.FancyToolbar

class FeedCreatePostActivity : BaseActivity(), FeedDetailView {

    /**
     * Registered as a lifecycle observer and created first in onSetupActivity, before any upload
     * is started.
     */
    lateinit var presenter: FeedCreatePostPresenter

    /**
     * Only added to and cleared here, never reassigned, so imageData keeps referring to this same
     * list.
     */
    var pictureBeans = ArrayList<CreatePostPictureBean>()

    /** The post's pictures (the same list) as the picture grid's tap hands them to the preview. */
    @JvmField
    val imageData = pictureBeans
    /**
     * Index-aligned with pictureBeans, because both lists are appended and cleared in the same
     * places; in edit mode the entries are the raw names taken from the post's pictures string.
     */
    var pictureKeys = ArrayList<String>()
    /**
     * Empty means no video; set by showImage and bindFeed, and cleared by showCameraOnly.
     */
    var videoUrl = ""
    var videoCardId = ""

    /**
     * Replaced on every refreshPictures call; showComment only notifies the current instance, so
     * refreshPictures must run before the first picture result arrives.
     */
    lateinit var picAdapter: CreatePostSelectPhotoAdapter
    /**
     * Pictures first, then a type 0 tile with an empty url as the add button; for example 3
     * pictures give 4 items, and 9 pictures give 9 items with no tile.
     */
    lateinit var pictureItems: ArrayList<CreatePostPictureBean>
    /**
     * Free picture slots out of 9, recomputed from pictureItems; 0 disables the camera icon.
     */
    var remainingSlots = 9
    @JvmField
    var visibility = 1

    var pageType = "page_type_create"
    /**
     * Holds the loading dialog for a video upload so that showImage can dismiss it.
     */
    var progressDialog: BaseNiceDialog? = null

    var mediaPickerHelper: MediaPickerHelper? = null
    var keyboardFixer: KeyboardFixer? = null
    /**
     * The post being edited; null until showFeed delivers it.
     */
    var feedData: FeedData? = null

    override fun getLayoutId(): Int = R.layout.activity_feed_create_post

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        return super.getToolbarConfig().apply {
            selected = true
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        presenter = FeedCreatePostPresenter(this).also {
            lifecycle.addObserver(it)
        }

        // A missing extra is treated as the create page.
        pageType = intent.getStringExtra("page_type") ?: "page_type_create"
        mediaPickerHelper = MediaPickerHelper(this)

        // Set up keyboard visibility listener
        keyboardFixer = KeyboardFixer(this, fl_feed_create_post_root, true).apply {
            // The listener is detached again in onDestroy.
            addLayoutListener()
        }

        // Set up user information
        val card = UserSession.currentCard
        tv_create_post_name.text = card?.name
        tv_create_post_user_info.text = joinString(card?.job_title, ", ", card?.company_name)
        val requestOptions = MediaUrls.helper
            .loadImage(card?.logo, MediaUrls.ImageType.CARD_LOGO)
            .placeholder(IconDrawableCache.getIconDrawable(card?.id.toString(), card?.first_name, card?.last_name))
        requestOptions.into(iv_create_post_icon)

        when (pageType) {
            "page_type_create" -> {
                title = getString(R.string.create_post)
                bt_create_post_post.text = getString(R.string.post)
                tv_create_post_select_connections.visibility = View.VISIBLE
                // Builds the grid now so picAdapter and pictureItems exist before showComment
                // touches them; reading picAdapter uninitialised would throw.
                refreshPictures()

                when (intent.getStringExtra("create_type")) {
                    "create_type_picture" -> {
                        // Media handed over by launchCreate; nothing is uploaded when the list is
                        // absent.
                        intent.getParcelableArrayListExtra<LocalMedia>("camera_resource")?.let { data ->
                            showCameraOnly()
                            presenter.uploadImages(data)
                        }
                    }
                    "create_type_video" -> {
                        intent.getParcelableArrayListExtra<LocalMedia>("camera_resource")?.let { data ->
                            loadingDialog().also {
                                progressDialog = it
                            }?.show(supportFragmentManager)
                            presenter.uploadVideo(this, data)
                        }
                    }
                }
            }
            "page_type_edit" -> {
                title = getString(R.string.edit)
                bt_create_post_post.text = getString(R.string.update)
                tv_create_post_select_connections.visibility = View.GONE
                val feedId = intent.getStringExtra("feed_id") ?: ""
                // Loads the post asynchronously; on failure the stack trace is printed and
                // showFeed(null) shows the error overlay.
                ApiClient.wrap(ApiClients.createService(FeedApi::class.java).getArticleDetails(feedId))
                    .compose(io())
                    .subscribe(FeedCreatePostCallback(presenter, 4), { it.printStackTrace(); showFeed(null) })
                // Runs with feedData still null, so it only sets the empty state: a grid holding
                // just the add tile, hidden picture and video areas, and videoUrl "". showFeed
                // binds again once the post arrives.
                bindFeed()
            }
        }

        // Set click listeners
        ll_feed_create_post_user_info.setOnClickListener(CreatePostClickListener(this, 0))
        tv_create_post_select_connections.setOnClickListener(CreatePostClickListener(this, 1))
        iv_create_post_camera.setOnClickListener(CreatePostClickListener(this, 2))
        iv_create_post_video.setOnClickListener(CreatePostClickListener(this, 3))
        iv_create_post_video_delete.setOnClickListener(CreatePostClickListener(this, 4))
        rl_create_post_video.setOnClickListener(CreatePostClickListener(this, 5))
        et_create_post.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // The label changes only up to 500 characters; a paste that jumps from 10 to 600
            // characters leaves it at (10/500).
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputCount = s.toString()
                if (inputCount.length <= 500) {
                    tv_create_post_number.text = "(" + inputCount.length + "/500)"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        bt_create_post_post.setOnClickListener(CreatePostClickListener(this, 6))
    }

    /**
     * Copies feedData into the UI. With feedData null, the type, text and picture steps are
     * skipped, and the video step clears videoUrl.
     */
    fun bindFeed() {
        // Set post visibility
        when (feedData?.type) {
            0 -> {
                visibility = 0
                tv_create_post_select_connections.text = getString(R.string.public_str)
            }
            1 -> {
                visibility = 1
                tv_create_post_select_connections.text = getString(R.string.your_connections)
            }
        }

        // Set editing text content
        val content = feedData?.content
        if (content != null && content.isNotEmpty()) {

            et_create_post.setText(content)
            et_create_post.setSelection(content.length)
            // Unlike the text watcher, this sets the counter with no 500 cap.
            tv_create_post_number.text = "(" + content.length.toString() + "/" + "500" + ")"
        }

        // Set editing image
        val pictures = feedData?.pictures
        if (pictures != null && pictures.isNotEmpty()) {

            // Each "|"-separated name becomes a type 1 bean, so "a.jpg|b.jpg" adds two beans and
            // the keys a.jpg and b.jpg. The url is built from the signed-in user's card id.
            pictures.split("|").forEach { picture ->
                val bean = CreatePostPictureBean().also {
                    it.type = 1
                    it.url = MediaUrls.helper.buildImgUrl(UserSession.currentCard?.id.toString(), picture)
                }
                pictureKeys.add(picture)
                pictureBeans.add(bean)
            }
        }
        // Recomputes remainingSlots, which the check below reads.
        refreshPictures()
        if (pictureBeans.isNotEmpty()) {
            // Display the image editor.
            ll_create_post_camera.visibility = View.VISIBLE
            if (remainingSlots == 0) {
                // When the number of images has been set to 9, prohibit adding images.
                iv_create_post_camera.isClickable = false
                iv_create_post_camera.setColorFilter(getColor(R.color.color_9f9f9f))
            }
        } else {
            // With no pictures the picture area is hidden and the camera icon is enabled again.
            ll_create_post_camera.visibility = View.GONE
            iv_create_post_camera.isClickable = true
            iv_create_post_camera.setColorFilter(getColor(R.color.color_003865))
        }
        // The thumbnail is loaded from the post's card_id and video_logo; loading shows a grey
        // placeholder and failure shows the loader_fail drawable.
        videoUrl = feedData?.video ?: ""
        if (videoUrl.isNotEmpty()) {
            // Show the video editor and disable adding another video.
            rl_create_post_video.visibility = View.VISIBLE
            iv_create_post_video.isClickable = false
            iv_create_post_video.setColorFilter(getColor(R.color.color_9f9f9f))
            MediaUrls.helper.loadCardImage(feedData?.card_id , feedData?.video_logo)
                .asBitmap()
                .placeholder(R.color.color_ebebeb)
                .error(R.drawable.loader_fail)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(iv_create_post_video_thumb)
        } else {
            // Do not display video editing interface
            rl_create_post_video.visibility = View.GONE
            iv_create_post_video.isClickable = true
            iv_create_post_video.setColorFilter(getColor(R.color.color_003865))
        }
    }

    /**
     * Rebuild the picture list with its trailing add button and rebind the adapter.
     */
    fun refreshPictures() {
        pictureItems = ArrayList()
        pictureItems.add(CreatePostPictureBean().also {
            it.type = 0
            it.url = ""
        })
        if (pictureBeans.isNotEmpty()) {
            // Inserts at index 0, ahead of the add tile.
            pictureItems.addAll(pictureItems.size - 1, pictureBeans)
        }

        if (pictureItems.size > 9) {
            // When the length of pictureItems exceeds 9, remove the last item
            remainingSlots = 0
            pictureItems.remove(pictureItems[pictureItems.size - 1])
        } else {
            // Otherwise the last item is the add button and does not participate in the quantity calculation.
            remainingSlots = 9 - (pictureItems.size - 1)
        }

        // A new adapter each time, with child clicks and item clicks both routed back to this
        // activity.
        picAdapter = CreatePostSelectPhotoAdapter().also {
            it.setNewData(pictureItems)
            it.onItemChildClickListener = CallbackDispatcher(this)
            it.onItemClickListener = ListItemClickListener(this)
        }
        ns_create_post.smoothScrollTo(0, 0)
        // Lets the grid scroll with the outer scroll view instead of on its own.
        rv_create_post_camera.isNestedScrollingEnabled = false
        rv_create_post_camera?.apply {
            adapter = picAdapter
            layoutManager = GridLayoutManager(this@FeedCreatePostActivity, 3)
        }
        // Counts real pictures only, never the add tile.
        tv_create_post_camera_number.text = "(" + pictureBeans.size + "/9)"
    }

    /**
     * Hide the video editor
     */
    fun showCameraOnly() {
        rl_create_post_video.visibility = View.GONE
        ll_create_post_camera.visibility = View.VISIBLE
        iv_create_post_video.setColorFilter(getColor(R.color.color_003865))
        iv_create_post_video.isClickable = true
        videoUrl = ""
    }

    /**
     * Request code 999 carries a picked video and 188 carries picked pictures; any result other
     * than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val list = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                999 -> {
                    progressDialog = loadingDialog().also {
                        it?.show(supportFragmentManager)
                    }
                    presenter.uploadVideo(this, list)
                }
                188 -> {
                    showCameraOnly()
                    presenter.uploadImages(list)
                }
            }
        }
    }

    /**
     * Handles a finished video upload: the key becomes videoCardId and all pictures are dropped,
     * since a post holds either a video or pictures. refreshPictures then rebuilds a grid
     * containing only the add tile.
     */
    override fun showImage(key: String, url: String, bitmap: Bitmap?) {
        videoUrl = url
        videoCardId = key
        progressDialog?.dismiss()
        rl_create_post_video.visibility = View.VISIBLE
        ll_create_post_camera.visibility = View.GONE
        iv_create_post_camera.isClickable = true
        iv_create_post_camera.setColorFilter(getColor(R.color.color_003865))
        iv_create_post_video.isClickable = false
        iv_create_post_video.setColorFilter(getColor(R.color.color_9f9f9f))
        remainingSlots = 9
        pictureKeys.clear()
        pictureBeans.clear()
        pictureItems.clear()
        refreshPictures()
        iv_create_post_video_thumb.setImageBitmap(bitmap)
    }

    /**
     * Handles one uploaded picture and ignores it once 9 are already present. It updates the grid
     * in place, using the same add-tile rule as refreshPictures. Example: with 8 pictures there
     * are 9 items, adding one makes 10, the add tile is dropped, remainingSlots becomes 0 and the
     * camera icon is disabled.
     */
    override fun showComment(url: String, key: String) {
        if (pictureBeans.size < 9) {
            val bean = CreatePostPictureBean().also {
                it.type = 0
                it.url = url
            }
            pictureKeys.add(key)
            pictureBeans.add(bean)
            // Puts the add tile back if showImage emptied the list, so that the insert index below
            // is 0 rather than -1.
            if (pictureItems.size == 0) {
                pictureItems.add(CreatePostPictureBean().also {
                    it.type = 0
                    it.url = ""
                })
            }
            pictureItems.add(pictureItems.size - 1, bean)
            if (pictureItems.size > 9) {
                remainingSlots = 0
                pictureItems.remove(pictureItems[pictureItems.size - 1])
            } else {
                remainingSlots = 9 - (pictureItems.size - 1)
            }
            picAdapter.notifyDataSetChanged()
            tv_create_post_camera_number.text = "(" + pictureBeans.size + "/9)"
            if (remainingSlots == 0) {
                // When the number of images has been set to 9, prohibit adding images.
                iv_create_post_camera.isClickable = false
                iv_create_post_camera.setColorFilter(getColor(R.color.color_9f9f9f))
            }
        }
    }

    override fun showError(message: String) {
        // Posted through uiHandler so it can be called from a background thread; nothing is posted
        // when the handler is null.
        uiHandler?.post(ErrorRunnable(this, message))
    }

    override fun showFeed(feedData: FeedData?) {
        if (feedData == null) {
            // Shows the error overlay and hides the bottom bar when the post could not be loaded.
            ErrorOverlay(this).show(fl_feed_create_post_root)
            rl_feed_create_post_bottom.visibility = View.GONE
        } else {
            this.feedData = feedData
            bindFeed()
        }
    }

    override fun showLoading() {
        // Finishes the screen after posting a sticky refresh event, just like showEmpty but
        // without logging post_complete.
        postStickyEvent(FeedRefreshEvent())
        finish()
    }

    override fun showEmpty() {
        // Logs the post_complete event before the sticky refresh event is posted and the screen
        // closes.
        logEvent("post_complete")
        postStickyEvent(FeedRefreshEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the layout listener and releases the helper's reference to this activity, so
        // neither outlives the screen.
        keyboardFixer?.detach()
        keyboardFixer = null
        mediaPickerHelper?.activity = null
    }

    companion object {
        /** No picture picked: the value the picture grid's click reads before it opens the preview. */
        const val NONE = 0

        /**
         * Opens the create page; a null context does nothing, and a null camera list starts no
         * upload.
         */
        fun launchCreate(context: Context?, type: String, camera: List<LocalMedia>?) {
            context?.startActivity(context.intentFor<FeedCreatePostActivity>(
                "create_type" to type,
                "camera_resource" to camera,
                "page_type" to "page_type_create"
            ))
        }

        /**
         * Opens the edit page; the post itself is fetched later in onSetupActivity.
         */
        fun launchEdit(context: Context?, feedId: String) {
            context?.startActivity<FeedCreatePostActivity>(
                "feed_id" to feedId,
                "page_type" to "page_type_edit"
            )
        }
    }
}
