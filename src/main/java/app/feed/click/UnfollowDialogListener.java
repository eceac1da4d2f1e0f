/*
 * Acts on the follow option of a feed menu, from either the detail screen or the feed list. When
 * showConfirm is true, the presenter is called at once with the id and true. Otherwise a MsgDialog
 * is built: its title is the unfollow string plus "?", its content formats msg_unfollow with the
 * user's name, and its confirm listener receives the host, the id and the false flag. Either way,
 * the original menu dialog is dismissed at the end.
 */
package app.feed.click;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailLoadAction;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedDetailPresenter;
import com.valvario.tradenet.v3.widget.MsgDialog;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

import app.mvp.contract.FeedListPresenter;
import feed.FeedFragment;
import feed.FollowConfirmAction;

/**
 * Handles the follow option of a feed dialog, either directly through the presenter
 * or after confirming the unfollow in a message dialog.
 */
public final class UnfollowDialogListener implements View.OnClickListener {
    public final int branch;
    /**
     * True runs the action immediately. False asks for confirmation first, and that false value is
     * handed to the confirm listener.
     */
    public final boolean showConfirm;
    /**
     * Holds a FeedDetailActivity in branch 0 or a FeedFragment in branch 1. data holds a FeedData
     * or a String name to match.
     */
    public final Object host;
    public final Object data;
    public final String id;
    public final BaseNiceDialog dialog;

    /**
     * FeedData placed before the String id selects the detail-screen branch.
     */
    public UnfollowDialogListener(boolean showConfirm, FeedDetailActivity host, FeedData data, String id, BaseNiceDialog dialog) {
        this.branch = 0;
        this.showConfirm = showConfirm;
        this.host = host;
        this.data = data;
        this.id = id;
        this.dialog = dialog;
    }

    /**
     * The String id placed before the String name selects the feed-list branch. Both are Strings,
     * so swapping them at a call site still compiles.
     */
    public UnfollowDialogListener(boolean showConfirm, FeedFragment host, String id, String data, BaseNiceDialog dialog) {
        this.branch = 1;
        this.showConfirm = showConfirm;
        this.host = host;
        this.id = id;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (branch) {
            case 0: {
                final boolean confirm = this.showConfirm;
                final FeedDetailActivity feedDetailActivity = (FeedDetailActivity) this.host;
                final FeedData feedData = (FeedData) this.data;
                final String uuid = this.id;
                final DialogFragment dialogFragment = this.dialog;
                if (confirm) {
                    FeedDetailPresenter presenter = feedDetailActivity.presenter;
                    // The detail branch calls loadRelated, while the list branch calls followUser;
                    // both receive the id and true here.
                    presenter.loadRelated(uuid, confirm);
                }
                else {
                    final MsgDialog msgDialog = new MsgDialog();
                    final StringBuilder sb = new StringBuilder();
                    sb.append(feedDetailActivity.getString(R.string.unfollow));
                    sb.append("?");
                    msgDialog.setTitle(sb.toString());
                    final String string = feedDetailActivity.getString(R.string.msg_unfollow, new Object[] { feedData.getFullName() });
                    msgDialog.setContent(string);
                    final String string2 = feedDetailActivity.getString(R.string.confirm);
                    msgDialog.confirmText = string2;
                    final String string3 = feedDetailActivity.getString(R.string.cancel);
                    msgDialog.cancelText = string3;
                    msgDialog.setConfirmListener(new FeedDetailLoadAction(feedDetailActivity, uuid, confirm));
                    // The message dialog uses the activity's support fragment manager here and the
                    // fragment's child fragment manager in the list branch.
                    msgDialog.show(feedDetailActivity.getSupportFragmentManager());
                }
                // The menu is dismissed whether or not a confirmation is shown, so it is already
                // gone before the user answers.
                dialogFragment.dismiss();
                break;
            }
            case 1: {
                final boolean confirm = this.showConfirm;
                final FeedFragment feedFragment = (FeedFragment) this.host;
                final String uuid = this.id;
                final String userName = (String) this.data;
                final DialogFragment dialogFragment = this.dialog;
                if (confirm) {
                    FeedListPresenter presenter = feedFragment.presenter;
                    presenter.followUser(uuid, confirm);
                }
                else {
                    final MsgDialog msgDialog = new MsgDialog();
                    msgDialog.setTitle(feedFragment.getString(R.string.unfollow) + "?");
                    final String string4 = feedFragment.getString(R.string.msg_unfollow, userName);
                    msgDialog.setContent(string4);
                    final String string5 = feedFragment.getString(R.string.confirm);
                    msgDialog.confirmText = string5;
                    final String string6 = feedFragment.getString(R.string.cancel);
                    msgDialog.cancelText = string6;
                    msgDialog.setConfirmListener(new FollowConfirmAction(feedFragment, uuid, confirm));
                    msgDialog.show(feedFragment.getChildFragmentManager());
                }
                dialogFragment.dismiss();
                break;
            }
        }
    }
}
