/*
 * Handles taps on the post detail screen, with an action code fixed per instance choosing the
 * step. The steps are filling the comment box, opening the share screen, resetting the comment
 * box, sending a comment, showing the more dialog, restarting the detail screen, and liking the
 * post. Every branch reads feedData and presenter from FeedDetailActivity. Only the like branch
 * calls FeedApi directly, and the rest hand off to the activity or presenter. The reset step binds
 * the confirm button to a new listener with code 7, which falls into the else branch, so the next
 * tap sends a comment.
 */
package app.feed.click

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import vc.FeedApi
import app.intents.IntentBuilder
import app.net.ApiClients
import app.presenter.callback.FeedDetailCallback
import app.presenter.callback.FeedDetailLikeCallback
import com.dovecard.app.R
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity
import com.daldeno.devbox.core.ext.io

/**
 * Click handler for detail view
 * @param activity original activity
 * @param action the linked id (used to identify view)
 */
class FeedDetailClickListener(private val activity: FeedDetailActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.fillCommentInput();
            1 -> {
                // The post's id is passed as "feed_id" with "is_share_create" set to true.
                val feedId = activity.feedData.id;
                activity.startActivity(IntentBuilder.createIntent(activity, FeedShareActivity::class.java,
                        arrayOf<Pair<String, Any?>>("feed_id" to feedId, "is_share_create" to true)));
            }

            // Resets the comment box to its plain posting state.
            2 -> {
                // Hide soft keyboard
                val editText = activity.currentFocus
                // With no focused view there is no window token to use, so hiding the keyboard is
                // skipped.
                if (editText != null) {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                    inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0);
                }
                // The safe cast leaves frame null if the view is missing or not a TextView, and
                // then the button keeps its old text and listener.
                val frame = activity.findViewById<View>(R.id.feed_detail_confirm_btn) as? TextView
                if (frame != null) {
                    frame.text = activity.getString(R.string.post);
                    frame.setOnClickListener(FeedDetailClickListener(activity, 7));
                }

                // The EditText is looked up again on each line, so a missing view throws here,
                // unlike the safe lookup above.
                activity.findViewById<EditText>(R.id.feed_detail_comment_text).setText("");
                // clear focus
                activity.findViewById<EditText>(R.id.feed_detail_comment_text).clearFocus();
                (activity.findViewById<EditText>(R.id.feed_detail_comment_text).parent as ViewGroup).requestFocus();
            }
            3 -> {
                // A missing or non-EditText view gives null, and the null is passed to
                // submitComment as-is.
                val text = (activity.findViewById<View>(R.id.feed_detail_comment_text) as? EditText)?.text?.toString();
                activity.presenter.submitComment(activity.feedData.id, text);
            }
            4 -> activity.showMoreDialog(activity.feedData, null);
            5 -> FeedDetailActivity.start(activity, null);
            6 -> {
                val presenter = activity.presenter
                val feedId = activity.feedData.id
                // Success goes to FeedDetailLikeCallback with the post id and 0, and errors go to
                // FeedDetailCallback with 2.
                ApiClients.createService(FeedApi::class.java).likeArticle(feedId)
                        .compose(ErrorTransformer())
                        .compose(io())
                        .subscribe(
                                FeedDetailLikeCallback(presenter, feedId, 0),
                                FeedDetailCallback(presenter, 2) // like fail
                        );
            }
            else -> {
                // Reached by code 7 (set by the reset branch) and any other code outside 0..6. A
                // null text becomes "" before sending.
                val text = activity.findViewById<EditText>(R.id.feed_detail_comment_text).text?.toString();
                activity.presenter.submitComment(activity.feedData.id, text ?: "");
            }
        }
    }
}
