/*
 * Shows the user's feed as a paged list and lets the user post, refresh and act on items.
 * onSetupFragment builds the presenter, the header avatar, the click listeners, the
 * pull-to-refresh layout and the FeedAdapter; presenter and adapter are lateinit, so no other
 * method may run before it. The presenter reports back through the FeedListView methods: showFeeds
 * replaces the whole list and rebuilds the top row, appendFeeds adds later pages, and showUnread,
 * showFeedResult and showFeedAction change single rows in place. Sticky EventBus events for camera
 * results, avatar changes and refresh requests arrive on the main thread and are removed as soon
 * as they are handled.
 */
package feed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.avatar.AvatarFactory
import app.callback.CallbackDispatcher
import app.card.callbacks.DialogDismissListener
import app.card.callbacks.FeedItemChildClickListener
import app.core.UserSession
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import app.feed.click.MediaPickerHelper
import app.feed.click.UnfollowDialogListener
import app.mvp.contract.FeedListPresenter
import app.mvp.contract.FeedListView
import app.net.MediaUrls
import app.toolbar.FancyToolbar
import com.ajguan.library.LoadModel
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.bean.getFullName
import com.valvario.tradenet.v3.bean.is_unfollow
import com.valvario.tradenet.v3.bean.isCollectedByTarget
import com.valvario.tradenet.v3.bean.getItemType
import com.valvario.tradenet.v3.event.AvatarChangeEvent
import com.valvario.tradenet.v3.event.FeedPictureEvent
import com.valvario.tradenet.v3.event.FeedRefreshEvent
import com.valvario.tradenet.v3.event.FeedVideoEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ui.adapter.FeedAdapter
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.toast
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_feed.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.avatar.AvatarConfig

class FeedFragment : BaseFragment(), FeedListView {
    /**
     * Starts true, so the first onResume after creation skips its reload; every later resume calls
     * presenter.reload().
     */
    private var skipNextResume = true

    /**
     * Assigned in onSetupFragment; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FeedListPresenter

    /**
     * FeedPhotoPostCallback and FeedVideoPostCallback reach the picker through this field with ?.,
     * so a null picker means nothing opens.
     */
    var mediaPicker: MediaPickerHelper? = null

    override fun getLayoutId() = R.layout.fragment_feed

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        presenter = FeedHomePresenter(this).apply {
            // Adding the presenter as a lifecycle observer lets it receive this fragment's
            // lifecycle events.
            this@FeedFragment.lifecycle.addObserver(this)
        }

        mediaPicker = MediaPickerHelper(activity)

        //头像
        val logo: String? = UserSession.currentCard?.logo
        val fullName = UserSession.currentCard?.shortName ?: ""
        val defAvatar = AvatarFactory.create(AvatarConfig.defaults(),
            fullName
        )
        // The default avatar, built from the card's short name, shows while the logo loads and
        // replaces it if loading fails.
        MediaUrls.loadImage(logo, MediaUrls.ImageType.CARD_LOGO).error(defAvatar)
            .placeholder(
                defAvatar
            )
            .into(feedAvatarView)

        // Avatar, compose text, image button and video button each get their own
        // FeedClickListener, with 0, 1, 2 and 3 as the second argument.
        feedAvatarView.setOnClickListener(FeedClickListener(this, 0))

        feedComposeText.setOnClickListener(
            FeedClickListener(
                this,
                1
            )
        )
        feedImageBtn.setOnClickListener(FeedClickListener(this, 2))
        feedVideoBtn.setOnClickListener(FeedClickListener(this, 3))

        feedRefreshLayout.run {
            // Load-more on the refresh layout is off because paging comes from the adapter's own
            // load-more below; the layout handles only pull-to-refresh.
            setLoadMoreModel(LoadModel.NONE)
            addEasyEvent(FeedRefreshListener(this@FeedFragment))
        }

        feedRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // With no item animator, the notifyItemChanged calls in showFeedResult and
            // showFeedAction redraw rows without change animations.
            setItemAnimator(null)
        }

        adapter = FeedAdapter().apply {
            setEnableLoadMore(true)
            // The dispatcher holds both this fragment and the adapter, which is why onDestroyView
            // clears this listener.
            setOnLoadMoreListener(
                CallbackDispatcher(
                    this@FeedFragment,
                    this
                ), feedRecyclerView
            )
            disableLoadMoreIfNotFullPage()
            onItemChildClickListener = FeedItemChildClickListener(this@FeedFragment)
            // Load-more starts when the list comes within 4 items of its end.
            setPreLoadNumber(4)
        }
        feedRecyclerView.run {
            // The fragment's adapter has to be named explicitly, because inside run a plain
            // adapter would mean the RecyclerView's own property.
            adapter = this@FeedFragment.adapter
        }

        presenter.loading = true
        // Sticky events posted before this registration are delivered as soon as it happens.
        registerEventBus()
    }

    // #### menu
    ///////////////////////////////////////////////////////////////////////////
    fun showMoreDialog(data: FeedData, fromComment: Boolean) {
        // For a comment, the owner is the card of the post's last comment; otherwise it is the
        // card of the post itself.
        val cardId = when (fromComment) {
            true -> data.last_comment?.card_id
            else -> data.card_id
        }
        // The current card id is turned into a string because cardId is a String?.
        val isOwn = UserSession.currentCard?.id?.toString() == cardId

        val fullName = data.getFullName()
        NiceDialog().apply {
            layoutId = R.layout.dialog_feed_more
            convertListener =
                FeedMoreConvertor(isOwn, fromComment, data, this@FeedFragment, cardId, fullName)
        }.show(childFragmentManager)
    }

    /**
     * Fills in the dialog_feed_more layout. Owners get the edit and delete buttons; everyone else
     * gets the unfollow button and, where allowed, the connect button.
     */
    class FeedMoreConvertor(
        private val isOwn: Boolean,
        private val isComment: Boolean,
        private val data: FeedData,
        private val fragment: FeedFragment,
        private val cardId: String?,
        private val fullName: String?
    ) : NiceDialogCallback() {
        override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
            // Cancel is wired in both branches, so the dialog can always be closed.
            holder.setOnClickListener(R.id.feedMoreCancel, DialogDismissListener(dialog, 11))
            if (isOwn) {
                (holder.getView(R.id.feedMoreEditLayout) as ViewGroup).visibility = View.VISIBLE
                (holder.getView(R.id.feedMoreOtherLayout) as ViewGroup).visibility = View.GONE
                holder.setOnClickListener(
                    R.id.feedMoreEditBtn,
                    FeedMoreAction(
                        isComment,
                        data,
                        fragment,
                        dialog, 0
                    )
                )
                holder.setOnClickListener(
                    R.id.feedMoreDeleteBtn,
                    FeedMoreAction(
                        isComment,
                        fragment,
                        data,
                        dialog
                    )
                )
            } else {
                (holder.getView(R.id.feedMoreEditLayout) as ViewGroup).visibility = View.GONE
                (holder.getView(R.id.feedMoreOtherLayout) as ViewGroup).visibility = View.VISIBLE
                // Comments have no unfollow option. For posts, the label and the listener follow
                // the card's state: if is_unfollow() is true, the button reads "follow" and the
                // listener gets unfollowed = true.
                when (isComment) {
                    true -> {
                        val unfollowBtn: TextView =
                            holder.getView(R.id.feedMoreUnFollowBtn) as TextView
                        unfollowBtn.visibility = View.GONE
                    }
                    else -> {
                        val unfollowBtn: TextView =
                            holder.getView(R.id.feedMoreUnFollowBtn) as TextView
                        val unfollowed = data.card?.is_unfollow() == true
                        unfollowBtn.text = fragment.getString(if (unfollowed) R.string.follow else R.string.unfollow)
                        unfollowBtn.setOnClickListener(
                            UnfollowDialogListener(
                                unfollowed,
                                fragment,
                                cardId,
                                fullName,
                                dialog
                            )
                        )
                    }
                }

                // Reads the collect state from the card that matches the target: the last
                // comment's card or the post's card.
                val collect =
                    if (isComment) data.last_comment?.card?.isCollectedByTarget() else data.card?.isCollectedByTarget()
                // Only the value 3 hides the connect button; null also counts as not 3, so a
                // missing card still shows it.
                if (collect != 3) {
                    val connectBtn: TextView =
                        holder.getView(R.id.feedMoreConnectBtn) as TextView
                    connectBtn.visibility = View.VISIBLE
                    connectBtn.setOnClickListener(
                        FeedMoreAction(
                            isComment,
                            data,
                            fragment,
                            dialog, 2
                        )
                    )
                }
            }
        }
    }
    /////////////////////////////////////////////////////////////////////////

    override fun onResume() {
        super.onResume()
        // Trace: first resume, the flag flips to false and nothing reloads; the second and every
        // later resume call reload.
        if (skipNextResume) {
            skipNextResume = false
        } else {
            presenter.reload()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Each time the feed becomes visible, it posts a toolbar config that sets the feed title
        // and clears the left icon and its click handler.
        postEvent(FancyToolbar.ToolbarConfig().apply {
            title = getString(R.string.feed)
            leftMode = 0
            onLeftClick = null
            clearLeftIcon = true
        })
        // Every time the page becomes visible, it reloads the feed and reloads the avatar from the
        // current session card.
        presenter.reload()
        var logo: String? = UserSession.currentCard?.logo
        val fullName = UserSession.currentCard?.shortName ?: ""
        val defAvatar = AvatarFactory.create(AvatarConfig.defaults(),
            fullName
        )
        MediaUrls.loadImage(logo, MediaUrls.ImageType.CARD_LOGO).error(defAvatar)
            .placeholder(
                defAvatar
            )
            .into(feedAvatarView)
        logEvent("feed_view")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the load-more listener and the picker's activity so that neither keeps the
        // destroyed view's fragment or activity.
        adapter.setOnLoadMoreListener(null)
        mediaPicker?.activity = null
    }

    override fun appendFeeds(data: MutableList<FeedItemData>?) {
        adapter.addData(data)
        // A page of fewer than 10 items ends paging: 7 items calls loadMoreEnd(true), while 10
        // calls loadMoreComplete and allows another load. A null list throws at the !!.
        if (data!!.size < 10) {
            adapter.loadMoreEnd(true)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun showLoading() {
        presenter.loading = true
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        presenter.loading = true
    }

    override fun hideLoading() {
        FeedDetailActivity.start(context, null)
    }

    override fun finishRefresh() {
        toast(getString(R.string.invitation_sent))
    }

    override fun showEmptyState() {
        feedRefreshLayout.refreshComplete()
        adapter.loadMoreFail()
    }

    override fun showFeedResult(feedId: String, count: Int, isLike: Boolean) {
        for (i in adapter.data.indices) {
            val feed = adapter.data[i]
            // The loop does not break, so every row of item type 3 with this feedId gets the new
            // like state and count.
            if (feed.getItemType() == 3 && feed.feedId == feedId) {
                feed.data?.is_liked = isLike
                feed.data?.like_count = count
                adapter.notifyItemChanged(i)
            }
        }
    }

    override fun showFeedAction(feedId: String, actionId: String, count: Int, isLike: Boolean) {
        for (i in adapter.data.indices) {
            val feed = adapter.data[i]
            if (feed.getItemType() == 4 && feed.feedId == feedId) {
                // Rows whose post has no last_comment are skipped and not redrawn.
                feed.data?.last_comment?.let {
                    it.is_liked = isLike
                    it.comment_like_count = count
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Assigned in onSetupFragment; the presenter callbacks all depend on it.
     */
    lateinit var adapter: FeedAdapter

    /**
     * Last unread count, kept so showFeeds can rebuild the top row after replacing the list.
     */
    private var itemCount = 0

    fun updateTopItem(unreadCount: Int) {
        // During a pull-to-refresh the top row is left alone; showUnread has already stored the
        // count, so showFeeds applies it afterwards. Example: showUnread(5) while refreshing sets
        // itemCount to 5 and returns, then showFeeds calls updateTopItem(5).
        if (feedRefreshLayout.isRefreshing) {
            return
        }
        // Position 0 comes with the first page (showFeeds), also for an empty feed.
        if (adapter.data.isEmpty()) return
        // A count above zero puts the presenter's unread row at position 0; zero or less puts a
        // plain FeedItemData(0) there.
        if (unreadCount > 0) {
            adapter.setData(0, presenter.getFeedItem(unreadCount))
        } else {
            adapter.setData(0, FeedItemData(0))
        }
    }

    override fun showUnread(unreadCount: Int) {
        // Stored before the update so the value survives a call skipped while refreshing.
        itemCount = unreadCount
        updateTopItem(unreadCount)
    }

    override fun showFeeds(data: MutableList<FeedItemData>?) {
        adapter.setNewData(data)

        feedRefreshLayout.refreshComplete()
        // Fewer than 10 items ends paging, as in appendFeeds; with 10 or more nothing is called
        // here.
        if (data!!.size < 10) {
            adapter.loadMoreEnd(true)
        }
        // An empty feed has no first post whose FeedItemData(0) stands at position 0: one is put there.
        if (data.isEmpty()) adapter.addData(FeedItemData(0))
        // refreshComplete ran above, so the refresh guard in updateTopItem is checked after the
        // refresh has ended.
        updateTopItem(itemCount)
        // After the list is replaced, the view returns to the top.
        feedRecyclerView.scrollToPosition(0)
    }


    // ####  event bus
    ///////////////////////////////////////////////////////////////////////////
    //相机后返回
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun cameraPictureResult(event: FeedPictureEvent) {
        // Removing the sticky event first means it is handled once and not delivered again on the
        // next registration.
        EventBus.getDefault().removeStickyEvent(event)
        // Opens the post editor in picture mode with the media the user selected.
        FeedCreatePostActivity.launchCreate(
            context,
            "create_type_picture", event.selectList
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun cameraVideoResult(event: FeedVideoEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Same as the picture handler, but opens the editor in video mode.
        FeedCreatePostActivity.launchCreate(
            context,
            "create_type_video", event.selectList
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: FeedRefreshEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // This only sets the loading flag; the reload itself comes from onResume or onVisible.
        presenter.loading = true
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAvatarEvent(event: AvatarChangeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        //切换图标后更新头像
        var logo: String? = event.logo
        val defAvatar = AvatarFactory.create(AvatarConfig.defaults(),
            UserSession.currentCard?.shortName ?: ""
        )
        // Unlike setup and onVisible, there is no placeholder here, so the default avatar shows
        // only when loading fails.
        MediaUrls.loadImage(logo, MediaUrls.ImageType.CARD_LOGO).error(defAvatar)
            .into(feedAvatarView)
    }

    ///////////////////////////////////////////////////////////////////////////

    companion object {
        const val INITIAL_INDEX = 0
    }
}
