/*
 * Runs one of four share-screen actions, chosen by the action code given at construction. Code 0
 * restarts the main screen with extra navi set to 0. Code 1 opens a NiceDialog filled by
 * SelectConnectionsConverter. Code 2 checks the entered text and, depending on the activity's
 * isShareCreate flag, either creates a share or updates the post's basic fields. Any other code
 * opens the feed detail screen. Posting reads presenter, shareType and feedData from the activity
 * at click time.
 */
package app.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.net.exception.ErrorTransformer;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedSharePresenter;
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog;
import com.daldeno.devbox.core.base.BaseView;
import com.daldeno.devbox.core.ext.RxExtKt;

import vc.FeedApi;
import app.intents.IntentBuilder;
import app.mvp.contract.FeedShareView;
import app.net.ApiClients;
import app.presenter.callback.FeedShareCallback;
import extras.Extra;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import strings.CharSequenceSplitKt;
import util.KotlinUtil;

/**
 * Click handling of the feed share screen: going home (0), choosing the audience (1),
 * posting the share (2) and opening the feed detail (other values).
 */
public final class FeedShareClickListener implements View.OnClickListener {
    /**
     * Any value other than 0, 1 or 2 falls through to the detail-screen default.
     */
    public final int action;
    public final FeedShareActivity activity;

    public FeedShareClickListener(FeedShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Context context = activity;
                FeedShareActivity.ShareLauncher launcher = FeedShareActivity.LAUNCHER;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(335544320);
                intent.putExtra("navi", 0);
                context.startActivity(intent);
                break;
            }
            case 1: {
                FeedShareActivity activity = this.activity;
                FeedShareActivity.ShareLauncher launcher = FeedShareActivity.LAUNCHER;
                NiceDialog niceDialog = new NiceDialog();
                niceDialog.layoutId = R.layout.dialog_select_connections;
                niceDialog.convertListener = new SelectConnectionsConverter(activity);
                niceDialog.showBottom = true;
                niceDialog.show(activity.getSupportFragmentManager());
                break;
            }
            case 2: {
                FeedShareActivity activity = this.activity;
                FeedShareActivity.ShareLauncher launcher = FeedShareActivity.LAUNCHER;
                // The trimmed text is both what is checked and what is sent. An empty result only
                // shows the feed_post_empty toast, and no request is made.
                String string = CharSequenceSplitKt.trim(((EditText) activity.findViewById(R.id.et_share_create)).getText()).toString();
                if (string.length() == 0) {
                    String string2 = activity.getString(R.string.feed_post_empty);
                    Toast.makeText(activity, string2, 0).show();
                } else if (activity.isShareCreate) {
                    FeedData feedData = activity.feedData;
                    String share_aid = feedData == null ? null : feedData.getShare_aid();
                    // A non-empty share_aid is sent in place of the post's own id. For example,
                    // share_aid "a1" on post "p9" sends "a1", while an empty share_aid sends "p9".
                    boolean empty = share_aid == null || share_aid.length() == 0;
                    String id;
                    if (empty) {
                        FeedData feedData2 = activity.feedData;
                        id = String.valueOf(feedData2 == null ? null : feedData2.getId());
                    } else {
                        FeedData feedData3 = activity.feedData;
                        id = String.valueOf(feedData3 == null ? null : feedData3.getShare_aid());
                    }
                    // shareType is read at click time, so the audience last set by
                    // ShareVisibilityListener is the one sent.
                    FeedSharePresenter presenter = activity.presenter;
                    int shareType = activity.shareType;
                    // This chain composes ErrorTransformer, then rxDialog on the view's dialog
                    // FragmentManager (null when no view is attached), then io, and applies
                    // lifecycle binding last.
                    Observable response = ApiClients.createService(FeedApi.class).shareArticle(id, string, shareType).compose(new ErrorTransformer<>());
                    BaseView status = presenter.getView();
                    FragmentManager fragmentManager = null;
                    if (status != null) {
                        fragmentManager = status.getDialogFragmentManager();
                    }
                    Observable withDialog = response.compose(RxExtKt.rxDialog(fragmentManager)).compose(RxExtKt.io());
                    FeedShareView shareView = presenter.getView();
                    Observable d = KotlinUtil.bindLifecycle(withDialog, shareView);
                    // Codes 2 and 3 select the presenter's success and error handling for a new
                    // share. Codes 0 and 1 below do the same for an update.
                    FeedShareCallback shareCallback = new FeedShareCallback(presenter, 2);
                    FeedShareCallback errorCallback = new FeedShareCallback(presenter, 3);
                    Action onCompleteCallback = Functions.EMPTY_ACTION;
                    Consumer onErrorCallback = Functions.emptyConsumer();
                    d.subscribe(new LambdaObserver<>(shareCallback, errorCallback, onCompleteCallback, onErrorCallback));
                } else {
                    FeedSharePresenter presenter = activity.presenter;
                    int shareType = activity.shareType;
                    FeedData feedData = activity.feedData;
                    // Updates always use the post's own id, never share_aid.
                    String id2 = String.valueOf(feedData == null ? null : feedData.getId());
                    Observable response2 = ApiClients.createService(FeedApi.class).updateArticleBasic(string, shareType, id2).compose(new ErrorTransformer<>())
                            .compose(RxExtKt.io());
                    FeedShareView status = presenter.getView();
                    response2 = KotlinUtil.bindLifecycle(response2, status);
                    FeedShareCallback successCallback = new FeedShareCallback(presenter, 0);
                    FeedShareCallback errorCallback = new FeedShareCallback(presenter, 1);
                    Action onCompleteCallback = Functions.EMPTY_ACTION;
                    Consumer onErrorCallback = Functions.emptyConsumer();
                    response2.subscribe(new LambdaObserver<>(successCallback, errorCallback, onCompleteCallback, onErrorCallback));
                }
                break;
            }
            default: {
                Context context = activity;
                FeedShareActivity.ShareLauncher launcher = FeedShareActivity.LAUNCHER;
                // The detail screen is started with a null "data" extra.
                context.startActivity(IntentBuilder.createIntent(context, FeedDetailActivity.class, new Extra[] { new Extra<>("data", null) }));
                break;
            }
        }
    }
}
