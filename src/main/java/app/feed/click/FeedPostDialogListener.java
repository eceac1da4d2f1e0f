/*
 * Carries out the chosen option of a post or comment menu, then dismisses the menu dialog. Three
 * constructors differ only in parameter order, and that order fixes which action the single
 * onClick runs. commentMode picks whether the post (feed) or the comment is acted on. Edits hand
 * off to other screens or to the detail screen's comment input. Deletions and the card request
 * build RxJava calls from the ApiClients service factory and report to the detail screen's
 * presenter through numbered FeedDetailCallback codes.
 */
package app.feed.click;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.FeedComment;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.net.exception.ErrorTransformer;
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;
import com.daldeno.devbox.core.base.BaseView;
import com.daldeno.devbox.core.ext.RxExtKt;

import vc.CardApi;
import vc.FeedApi;
import app.dispatch.ActionDispatcher;
import app.mvp.contract.FeedCommentView;
import app.net.ApiClients;
import app.presenter.callback.FeedDetailCallback;
import app.response.ResponseHandler;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import util.KotlinUtil;

/**
 * Handles the option dialog actions for a feed post or one of its comments:
 * editing (branch 0), deleting (branch 1) and the card request (branch 2).
 */
public final class FeedPostDialogListener implements View.OnClickListener {
    /**
     * Set only by the constructor that is called, so reordering arguments at a call site silently
     * changes which action a click performs.
     */
    public final int branch;
    public final BaseNiceDialog dialog;
    public final FeedDetailActivity activity;
    /**
     * True when the action targets the comment; false when it targets the feed post itself.
     */
    public final boolean commentMode;
    public final FeedData feed;
    public final FeedComment comment;

    /**
     * The order (boolean, FeedData, activity, comment, dialog) selects the edit action.
     */
    public FeedPostDialogListener(boolean commentMode, FeedData feedData, FeedDetailActivity activity, FeedComment comment, BaseNiceDialog dialog) {
        branch = 0;
        this.commentMode = commentMode;
        feed = feedData;
        this.activity = activity;
        this.comment = comment;
        this.dialog = dialog;
    }

    /**
     * The order (boolean, activity, FeedData, comment, dialog) selects the delete action.
     */
    public FeedPostDialogListener(boolean commentMode, FeedDetailActivity activity, FeedData feedData, FeedComment comment, BaseNiceDialog dialog) {
        branch = 1;
        this.commentMode = commentMode;
        this.activity = activity;
        feed = feedData;
        this.comment = comment;
        this.dialog = dialog;
    }

    /**
     * The order (boolean, FeedComment, FeedData, activity, dialog) selects the card request.
     */
    public FeedPostDialogListener(boolean commentMode, FeedComment feedComment, FeedData feedData, FeedDetailActivity activity, BaseNiceDialog dialog) {
        branch = 2;
        this.commentMode = commentMode;
        comment = feedComment;
        feed = feedData;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (branch) {
            case 0: {
                final boolean isCommentMode = commentMode;
                final FeedData feedData = feed;
                final FeedDetailActivity detailActivity = activity;
                final FeedComment feedComment = comment;
                final DialogFragment dialogFragment = dialog;
                // Post edits leave this screen. Comment edits stay on it and fill the detail
                // screen's comment input with the comment's content and id, passing true along
                // with them.
                if (!isCommentMode) {
                    final String shareAid = feedData.getShare_aid();
                    // A non-null, non-empty share_aid routes the post to the share screen, started
                    // with the post id and false. A null or empty one routes it to the post editor
                    // with the post id.
                    if (shareAid != null && shareAid.length() != 0) {
                        FeedShareActivity.ShareLauncher.start(detailActivity, feedData.getId(), false);
                    } else {
                        FeedCreatePostActivity.Companion.launchEdit(detailActivity, feedData.getId());
                    }
                } else {
                    detailActivity.fillCommentInput(feedComment.getContent(), feedComment.getId(), true);
                }
                // Runs after whichever route was taken, so the menu always closes.
                dialogFragment.dismiss();
                break;
            }
            case 1: {
                final boolean isCommentMode = commentMode;
                final FeedDetailActivity feedDetailActivity = activity;
                final FeedData feedData = feed;
                final FeedComment feedComment = comment;
                final BaseNiceDialog baseNiceDialog = dialog;
                // Deleting a post sends deleteArticle with the post id, with the response passed
                // through ErrorTransformer and the io helper before subscribing.
                if (!isCommentMode) {
                    final FeedDetailPresenter presenter = feedDetailActivity.presenter;
                    final String feedId = feedData.getId();
                    final Observable result = ApiClients.createService(FeedApi.class).deleteArticle(feedId)
                            .compose(new ErrorTransformer<>()).compose(RxExtKt.io());
                    // Success goes to presenter callback code 10 and errors to the shared
                    // IGNORE_ERROR_B handler. Completion and subscription use RxJava's no-op
                    // action and consumer.
                    final FeedDetailCallback onResult = new FeedDetailCallback(presenter, 10);
                    final ResponseHandler onError = ResponseHandler.IGNORE_ERROR_B;
                    final Action emptyAction = Functions.EMPTY_ACTION;
                    final Consumer emptyConsumer = Functions.emptyConsumer();
                    result.subscribe(new LambdaObserver<>(onResult, onError, emptyAction, emptyConsumer));
                } else {
                    final FeedDetailPresenter presenter = feedDetailActivity.presenter;
                    String articleId;
                    // A null comment or a null id becomes an empty string, so deleteComment is
                    // called in every case, with "" in place of each missing value.
                    if (feedComment == null) {
                        articleId = "";
                    } else {
                        articleId = feedComment.getArticle_id();
                        if (articleId == null) {
                            articleId = "";
                        }
                    }
                    String commentId;
                    if (feedComment == null) {
                        commentId = "";
                    } else {
                        commentId = feedComment.getId();
                        if (commentId == null) {
                            commentId = "";
                        }
                    }
                    final Observable result = ApiClients.createService(FeedApi.class).deleteComment(articleId, commentId)
                            .compose(RxExtKt.io());
                    final FeedCommentView commentView = presenter.getView();
                    // The request is tied to the presenter view's lifecycle before rxDialog and
                    // ErrorTransformer are composed on top.
                    final Observable bound = KotlinUtil.bindLifecycle(result, commentView);
                    final BaseView baseView = presenter.getView();
                    FragmentManager returnedFragmentManager = null;
                    // With no attached view, rxDialog receives a null FragmentManager.
                    if (baseView != null) {
                        returnedFragmentManager = baseView.getDialogFragmentManager();
                    }
                    final Observable withDialog = bound.compose(RxExtKt.rxDialog(returnedFragmentManager))
                            .compose(new ErrorTransformer<>());
                    // Codes 8 and 9 select which presenter callback runs on success and on error
                    // of a comment deletion.
                    final FeedDetailCallback onResult = new FeedDetailCallback(presenter, 8);
                    final FeedDetailCallback onError = new FeedDetailCallback(presenter, 9);
                    final Action emptyAction = Functions.EMPTY_ACTION;
                    final Consumer emptyConsumer = Functions.emptyConsumer();
                    withDialog.subscribe(new LambdaObserver<>(onResult, onError, emptyAction, emptyConsumer));
                }
                // Runs right after the subscribe call, for both post and comment deletion.
                baseNiceDialog.dismiss();
                break;
            }
            case 2: {
                final boolean isCommentMode = commentMode;
                final FeedComment feedComment = comment;
                final FeedData feedData = feed;
                final FeedDetailActivity detailActivity = activity;
                final DialogFragment dialogFragment = dialog;
                String card_id;
                // In comment mode the card id comes from the comment, or is null when there is no
                // comment. Otherwise it comes from the post.
                if (isCommentMode) {
                    if (feedComment == null) {
                        card_id = null;
                    } else {
                        card_id = feedComment.getCard_id();
                    }
                } else {
                    card_id = feedData.getCard_id();
                }
                final FeedDetailPresenter presenter = detailActivity.presenter;
                final App application = App.instance;
                final App instance = App.instance;
                // A null or empty card id skips the request entirely, but the dialog below is
                // still dismissed.
                final boolean empty = card_id == null || card_id.length() == 0;
                if (!empty) {
                    // sendPost gets the card id and a fixed string. The call is bound to the view
                    // lifecycle and wrapped by rxDialog on the view's dialog FragmentManager
                    // before error mapping.
                    final Observable result = ApiClients.createService(CardApi.class).sendPost(card_id, "Network")
                            .compose(RxExtKt.io());
                    final FeedCommentView commentView = presenter.getView();
                    final Observable bound = KotlinUtil.bindLifecycle(result, commentView);
                    final BaseView baseView = presenter.getView();
                    FragmentManager returnedFragmentManager = null;
                    if (baseView != null) {
                        returnedFragmentManager = baseView.getDialogFragmentManager();
                    }
                    final Observable withDialog = bound.compose(RxExtKt.rxDialog(returnedFragmentManager))
                            .compose(new ErrorTransformer<>());
                    // Success runs presenter callback code 11; errors go to
                    // ActionDispatcher.ERROR_LOG.
                    final FeedDetailCallback onResult = new FeedDetailCallback(presenter, 11);
                    final ActionDispatcher errorLog = ActionDispatcher.ERROR_LOG;
                    final Action emptyAction = Functions.EMPTY_ACTION;
                    final Consumer emptyConsumer = Functions.emptyConsumer();
                    withDialog.subscribe(new LambdaObserver<>(onResult, errorLog, emptyAction, emptyConsumer));
                }
                dialogFragment.dismiss();
                break;
            }
        }
    }
}
