/*
 * Serves the detail screen's comment list in two roles. When the list asks for more rows, it has
 * the activity's presenter load the next page for the current feed. When a child view in a comment
 * row is tapped, it acts on that view's id. A like goes straight to the feed API and reports back
 * through callbacks holding the presenter. Replying, the more menu and opening a card reuse
 * methods and data on the activity. Both paths read the activity's presenter, feedData or
 * commentAdapter, which must be set before the list fires events, or a Kotlin
 * uninitialized-property exception is thrown.
 */
package app.feed.click;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.FeedComment;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;
import com.daldeno.devbox.core.ext.RxExtKt;

import vc.FeedApi;
import app.callback.ApiClient;
import app.callback.IsMyCardKt;
import app.core.UserSession;
import app.intents.IntentBuilder;
import app.net.ApiClients;
import app.presenter.callback.FeedDetailLikeCallback;
import app.presenter.callback.FeedDetailCallback;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FeedCommentListener implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    public final FeedDetailActivity activity;

    public FeedCommentListener(FeedDetailActivity feedDetailActivity, int i) {
        this.activity = feedDetailActivity;
    }

    @Override
    public void onLoadMoreRequested() {
        FeedDetailActivity activity = this.activity;
        FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

        Intrinsics.checkNotNullParameter(activity, "");
        FeedDetailPresenter presenter = activity.presenter;
        if (presenter != null) {
            FeedData feedData = activity.feedData;
            if (feedData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("feedData");
                throw null;
            }
            // The request is keyed by the id of the feed currently shown, so new pages belong to
            // that feed.
            presenter.loadPage(feedData.getId(), false);

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        FeedDetailActivity activity = this.activity;
        FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

        Intrinsics.checkNotNullParameter(activity, "");
        BaseQuickAdapter commentAdapter = activity.commentAdapter;
        if (commentAdapter != null) {
            // The position indexes the adapter's data list directly, so it must lie inside that
            // list or get throws IndexOutOfBoundsException.
            FeedComment comment = (FeedComment) commentAdapter.getData().get(i);
            int id = view.getId();

            // Avatar and name clicks fall through to open the commenter's card
            if (id != R.id.feed_name) {
                // Every id except the name reaches this switch. Only the avatar breaks out to the
                // card-opening code below, and unknown ids return without doing anything.
                switch (id) {
                    case R.id.feed_comment_avatar:
                        break;
                    case R.id.feed_comment_like_btn:
                        FeedDetailPresenter presenter = activity.presenter;
                        if (presenter != null) {
                            String feedId = comment.getArticle_id();
                            String commentId = comment.getId();
                            Intrinsics.checkNotNullParameter(feedId, "articleId");
                            Intrinsics.checkNotNullParameter(commentId, "commentId");
                            // The call is composed with RxExtKt.io(). On success
                            // FeedDetailLikeCallback receives the comment id; on error
                            // FeedDetailCallback mode 7 handles it. Unlike the comment send in
                            // FeedDetailClickListener2, this request is not bound to the view
                            // lifecycle and gets no rxDialog wrapper.
                            ApiClient.wrap(ApiClients.createService(FeedApi.class).likeComment(feedId, commentId)).compose(RxExtKt.io()).subscribe(new FeedDetailLikeCallback(presenter, commentId, 2), new FeedDetailCallback(presenter, 7));
                            return;

                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                            throw null;
                        }

                    case R.id.feed_comment_comment_btn:
                        // The tapped comment is not passed; both values are null and the flag is
                        // true.
                        activity.fillCommentInput(null, null, true);
                        return;
                    case R.id.feed_comment_more:
                        FeedData feedData = activity.feedData;
                        if (feedData != null) {
                            // Passes the tapped comment along with the feed, unlike the feed
                            // header's menu, which passes null.
                            activity.showMoreDialog(feedData, comment);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("feedData");
                            throw null;
                        }

                    default:
                        return;
                }
            }

            TelvaViaTable card = comment.getCard();
            // A comment whose avatar or name can be tapped must carry a card; checkNotNull throws
            // if it is missing.
            Intrinsics.checkNotNull(card);

            Intrinsics.checkNotNullParameter(card, "card");
            // When the card belongs to the signed-in user, the main screen is opened instead of
            // the card's detail screen.
            if (IsMyCardKt.isMyCard(UserSession.INSTANCE, card.getId())) {
                Intent intent = new Intent(activity, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(335544320);
                intent.putExtra("navi", 0);
                activity.startActivity(intent);
                return;
            }

            // The card travels under the data key, the same key TelvaViaClickListener uses for
            // TelvaViaDetailActivity.
            Pair[] extras = {new Pair<>("data", card)};
            IntentBuilder.startActivity(activity, TelvaViaDetailActivity.class, extras);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("commentAdapter");
            throw null;
        }
    }
}
