/*
 * Handles two clicks on the feed detail screen, chosen by mode. Mode 0 starts the video player for
 * the current feed. Any other mode sends the text in the comment input to the feed API as an
 * updateComment call for the stored comment id. The string field is read differently by each mode.
 * The send path runs through the presenter: the request is bound to the presenter's view
 * lifecycle, composed with rxDialog and ErrorTransformer, and its results go to FeedDetailCallback
 * modes 5 and 6.
 */
package app.feed.click;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.net.exception.ErrorTransformer;
import com.valvario.tradenet.v3.ui.VideoPlayerActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;
import com.daldeno.devbox.core.base.BaseView;
import com.daldeno.devbox.core.ext.RxExtKt;

import vc.FeedApi;
import app.intents.IntentBuilder;
import app.mvp.contract.FeedCommentView;
import app.net.ApiClients;
import app.net.MediaUrls;
import app.presenter.callback.FeedDetailCallback;
import util.KotlinUtil;
import kotlin.Pair;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import kotlin.jvm.internal.Intrinsics;

public final class FeedDetailClickListener2 implements View.OnClickListener {
    // 0: play the feed video, otherwise send the comment text
    public final int mode;
    public final FeedDetailActivity activity;
    /**
     * In mode 0 this is the first argument passed to both media URL builders; in any other mode it
     * is the comment id sent to updateComment.
     */
    public final String commentId;


    public FeedDetailClickListener2(FeedDetailActivity activity, String commentId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FeedDetailActivity activity = this.activity;
                String videoFileName = this.commentId;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

                Intrinsics.checkNotNullParameter(activity, "");
                Intrinsics.checkNotNullParameter(videoFileName, "");
                Pair[] extras = new Pair[2];
                MediaUrls.MediaUrlBuilder mediaUrlBuilder = MediaUrls.helper;
                FeedData feedData = activity.feedData;
                // feedData is read twice, once for each URL, and both reads need it set.
                if (feedData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feedData");
                    throw null;
                }
                // Both URLs combine the same first argument with a field of the current feed: the
                // video file for the player and video_logo for the thumbnail.
                String buildVideoUrl = MediaUrls.MediaUrlBuilder.buildVideoUrl(videoFileName, feedData.getVideo());
                extras[0] = new Pair<>("data", buildVideoUrl);
                FeedData data = activity.feedData;
                if (data == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feedData");
                    throw null;
                }
                String buildImgUrl = MediaUrls.MediaUrlBuilder.buildImgUrl(videoFileName, data.getVideo_logo());
                extras[1] = new Pair<>("thumb", buildImgUrl);
                Intrinsics.checkNotNullExpressionValue(activity, "");
                // The two URLs reach the player as the extras data and thumb.
                activity.startActivity(IntentBuilder.createIntent(activity, VideoPlayerActivity.class, extras));
                return;
            default:
                FeedDetailActivity detailActivity = this.activity;
                String commentId = this.commentId;
                FeedDetailActivity.Launcher launcher2 = FeedDetailActivity.Launcher;

                Intrinsics.checkNotNullParameter(detailActivity, "");
                Intrinsics.checkNotNullParameter(commentId, "$commentId");
                // The text is read straight from the layout. A null Editable becomes null here and
                // then an empty string below, so the request is made even when nothing is typed.
                Editable text = ((EditText) detailActivity.findViewById(R.id.feed_detail_comment_text)).getText();
                String commentText = text == null ? null : text.toString();
                FeedDetailPresenter presenter = detailActivity.presenter;

                if (presenter != null) {
                    FeedData currentFeed = detailActivity.feedData;
                    if (currentFeed == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("feedData");
                        throw null;
                    }
                    String id = currentFeed.getId();
                    if (commentText == null) {
                        commentText = "";
                    }

                    Intrinsics.checkNotNullParameter(id, "feedId");
                    // updateComment takes the feed id, the text and the stored comment id, in that
                    // order.
                    Observable request = ApiClients.createService(FeedApi.class).updateComment(id, commentText, commentId).compose(RxExtKt.io());
                    FeedCommentView commentView = presenter.getView();
                    // The presenter must still have a view at this point; checkNotNull throws
                    // otherwise. That view is the lifecycle the request is bound to.
                    Intrinsics.checkNotNull(commentView);
                    Observable boundRequest = KotlinUtil.bindLifecycle(request, commentView);
                    // onNext goes to FeedDetailCallback mode 5 and onError to mode 6; the
                    // completion and subscription callbacks are empty.
                    LambdaObserver observer = new LambdaObserver<>(new FeedDetailCallback(presenter, 5), new FeedDetailCallback(presenter, 6), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    BaseView _view = presenter.getView();
                    FragmentManager fragmentManager = null;
                    if (_view != null) {
                        fragmentManager = _view.getDialogFragmentManager();
                    }

                    // The order is lifecycle binding, then rxDialog with the view's dialog
                    // fragment manager (null when there is no view), then ErrorTransformer, then
                    // subscribe.
                    boundRequest.compose(RxExtKt.rxDialog(fragmentManager)).compose(new ErrorTransformer()).subscribe(observer);
                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
        }

    }
}
