/*
 * Handles every tap on the post-editing screen, with the action code given at construction
 * choosing which step runs. The steps are going home, picking who can see the post, asking for
 * permissions before opening the image or video picker, removing the attached video, playing it,
 * or sending the post. The listener keeps no state of its own: it reads and writes fields on
 * FeedCreatePostActivity (videoUrl, pictureKeys, pageType, visibility, feedData), so several
 * instances bound to different views share that state. Sending picks saveArticle or updateArticle
 * by pageType. The request runs through ErrorTransformer, io() and the presenter view's lifecycle,
 * and its result goes to FeedCreatePostCallback.
 */
package app.feed.click

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import vc.FeedApi
import app.card.callbacks.DialogDismissListener
import app.intents.IntentBuilder
import app.net.ApiClients
import app.net.MediaUrls
import app.presenter.callback.FeedCreatePostCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.VideoPlayerActivity
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.request
import util.bindLifecycle
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback

/**
 * Click listener for feed create post. Handles all the user UI input
 */
@Suppress("LocalVariableName")
public class CreatePostClickListener(private val activity: FeedCreatePostActivity, private val action: Int) : View.OnClickListener {

    /**
     * The v argument is only used by the send branch; every other branch acts on the activity
     * alone.
     */
    public override fun onClick(v: View?) {
        when (action) {
            0 -> { // go back to home
                activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                    // CLEAR_TOP brings an existing MainActivity to the front and finishes the
                    // activities above it, and NEW_TASK lets the start run from outside a task.
                    // The "navi" extra is passed as-is.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    putExtra("navi", 0);
                })
            }
            1 -> {// Select attend users list
                // Builds the visibility dialog on demand. Each of its three buttons is bound to a
                // listener that receives the dialog instance, so the listener can act on the
                // dialog after a choice.
                NiceDialog().apply {
                    layoutId = R.layout.dialog_select_connections
                    convertListener = object : NiceDialogCallback() {
                        override fun convertView(holder: DialogHolder?, baseDialog: BaseNiceDialog) {
                            // The holder is nullable. If it is null, no button gets a listener and
                            // the dialog shows with inert buttons.
                            val public = holder?.getView<Button>(R.id.bt_select_public);
                            val your_connections = holder?.getView<Button>(R.id.bt_select_your_connections);
                            val cancel = holder?.getView<Button>(R.id.bt_select_connections_cancel);
                            // Codes 0 and 1 tell the two SelectConnectionsListener instances
                            // apart. They go to the same activity, which receives the chosen
                            // visibility.
                            public?.setOnClickListener(SelectConnectionsListener(baseDialog, activity, 0));
                            your_connections?.setOnClickListener(SelectConnectionsListener(baseDialog, activity, 1));
                            cancel?.setOnClickListener(DialogDismissListener(baseDialog, 7));
                        }
                    }
                    dimEnabled = true
                }.show(activity.supportFragmentManager);

            }
            // Both permissions are asked for together. When permitted is false nothing opens and
            // no event is logged.
            2 -> {
                // Photo Upload
                activity.request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) { permitted ->
                    if (permitted) {
                        // remainingSlots becomes the gallery's maximum selection count, and true
                        // allows GIFs. If mediaPickerHelper is null the call is skipped, but the
                        // event on the next line is still logged.
                        activity.mediaPickerHelper?.showMediaChoice(activity.remainingSlots, true);
                        logEvent("create_post_photo");
                    }
                }
            }
            3 -> {
                // Video Upload
                activity.request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) { permitted ->
                    if (permitted) {
                        activity.mediaPickerHelper?.showVideoChoice();
                        logEvent("create_post_video");
                    }
                }
            }
            // Undoes an attached video. Clearing videoUrl removes it from the next save or update
            // request and from the empty-post check. The preview is hidden and the video icon can
            // be tapped again.
            4 -> {
                activity.videoUrl = "";
                activity.findViewById<RelativeLayout>(R.id.rl_create_post_video).visibility = View.GONE;
                activity.findViewById<ImageView>(R.id.iv_create_post_video).isClickable = true;
                activity.findViewById<ImageView>(R.id.iv_create_post_video).setColorFilter(activity.getColor(R.color.color_003865));
            }
            // Creating a post passes videoCardId alone as "data". Editing also sends a "thumb".
            // Any other pageType does nothing.
            5 -> {
                if (activity.pageType == "page_type_create") {
                    activity.startActivity(IntentBuilder.createIntent(activity, VideoPlayerActivity::class.java,
                            arrayOf<Pair<String, Any?>>("data" to activity.videoCardId)));
                } else if (activity.pageType == "page_type_edit") {
                    var videoPath = "";
                    // An empty videoCardId means no new video was picked during the edit, so the
                    // URL is rebuilt from the saved post's card_id and video. A non-empty one wins
                    // over the saved video.
                    if (activity.videoCardId.isEmpty()) {
                        videoPath = MediaUrls.buildVideoUrl(activity.feedData?.card_id, activity.feedData?.video);
                    } else {
                        videoPath = activity.videoCardId;
                    }
                    // The thumbnail always comes from the saved post's video_logo, even when a
                    // newly picked video is played.
                    val thumbUrl = MediaUrls.buildImgUrl(activity.feedData?.card_id, activity.feedData?.video_logo);
                    activity.startActivity(IntentBuilder.createIntent(activity, VideoPlayerActivity::class.java,
                            arrayOf<Pair<String, Any?>>("data" to videoPath, "thumb" to thumbUrl)));
                }
            }
            else -> {
                // Any action code outside 0..5 lands here and sends the post. The text is trimmed,
                // so input of only spaces counts as empty.
                val content = activity.findViewById<EditText>(R.id.et_create_post).text.toString().trim();
                // Post
                if (content.length <= 0 && activity.pictureKeys.size <= 0 && activity.videoUrl.length <= 0) {
                    // Shown only when the text, the picture list and the video URL are all empty.
                    // For example, "  " with no pictures and no video gets this dialog and sends
                    // nothing.
                    MsgDialog().apply {
                        setContent(this@CreatePostClickListener.activity.getString(R.string.feed_post_empty))
                        positiveText = this@CreatePostClickListener.activity.getString(R.string.ok)
                    }.show(activity.supportFragmentManager)
                } else {
                    // Disabling the tapped view blocks repeated taps while the request is in
                    // flight. This listener never re-enables it.
                    v?.isEnabled = false
                    // Picture keys are joined with "|", so ["a","b"] becomes "a|b", and an empty
                    // list becomes "".
                    val attendIds = activity.pictureKeys.joinToString("|");
                    if (activity.pageType == "page_type_create") {
                        // view!! throws if the presenter has no view at this moment. Success goes
                        // to the callback built with 5 and errors to the one built with 6.
                        activity.presenter.apply {
                            ApiClients.createService(FeedApi::class.java).saveArticle(content, activity.videoUrl, attendIds, activity.visibility)
                                    .compose(ErrorTransformer())
                                    .compose(io())
                                    .bindLifecycle(this.view!!)
                                    .subscribe(FeedCreatePostCallback(activity.presenter, 5), FeedCreatePostCallback(activity.presenter, 6));
                        }
                    } else if (activity.pageType == "page_type_edit") {
                        activity.presenter.apply {
                            // A missing feedData or id sends "" as the post id. Success and error
                            // callbacks use codes 2 and 3, distinct from the create path.
                            ApiClients.createService(FeedApi::class.java).updateArticle(content, activity.videoUrl, attendIds, activity.visibility, (activity.feedData?.id ?: ""))
                                    .compose(ErrorTransformer())
                                    .compose(io())
                                    .bindLifecycle(this.view!!)
                                    .subscribe(FeedCreatePostCallback(activity.presenter, 2), FeedCreatePostCallback(activity.presenter, 3));
                        }
                    }

                }
            }
        }
    }
}
