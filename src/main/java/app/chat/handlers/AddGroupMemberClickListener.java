/*
 * Handles the clicks on the add-group-member screen, with the constructor's action code choosing
 * one of four behaviours for the same activity. Action 0 opens a sort dialog, 1 validates the
 * adapter's selected cards and starts an add-member request, 2 closes the screen, and any other
 * value opens the download screen. Every branch works only on the activity passed to the
 * constructor, reading its adapter, presenter and group identifiers at click time. So the adapter
 * and presenter must be set before the user can click, or the Kotlin uninitialized-property
 * exception is thrown.
 */
package app.chat.handlers;

import android.view.View;
import android.widget.Toast;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter;
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity;
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter;
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.presenter.callback.AddGroupMemberCoroutine;
import app.intents.IntentBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

import java.util.ArrayList;

public final class AddGroupMemberClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0, 1 and 2 are handled explicitly, and any other value,
     * negative ones included, falls to the download branch.
     */
    public final int action;
    public final AddGroupMemberActivity activity;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AddGroupMemberActivity sortActivity = activity;
                int none = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(sortActivity, "");
                // Builds the sort dialog from the sort-by-priority layout, and
                // SortDialogConvertListener gets the activity so the choices made in the dialog
                // can act on it.
                NiceDialog dialog = new NiceDialog();
                dialog.layoutId = R.layout.dialog_sort_by_priority;
                dialog.convertListener = new SortDialogConvertListener(sortActivity);
                dialog.outCancel = false;
                dialog.show(sortActivity.getSupportFragmentManager());
                break;
            case 1:
                AddGroupMemberActivity addActivity = activity;
                int none2 = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(addActivity, "");
                CommonUserAdapter commonUserAdapter = addActivity.adapter;
                if (commonUserAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The same list object is checked here and then handed to AddGroupMemberCoroutine,
                // so the coroutine sees the adapter's selection as it stands at this moment.
                ArrayList<TelvaViaTable> editSelectedCards = commonUserAdapter.editSelectedCards;
                if (editSelectedCards.isEmpty()){
                    ActivityExtKt.toast(addActivity,addActivity.getString(R.string.please_select_item_to_continue));
                }else {
                    CommonUserAdapter commonUserAdapter2 = addActivity.adapter;
                    if (commonUserAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Allows at most 49 selected cards. For example, 49 cards go on to the
                    // request, while 50 show the max-members toast and nothing is sent.
                    if (commonUserAdapter2.editSelectedCards.size() > 49) {
                        Toast.makeText(addActivity, R.string.msg_group_max_members, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        AddGroupMemberPresenter addGroupMemberPresenter = addActivity.mPresenter;
                        if (addGroupMemberPresenter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                            throw null;
                        }
                        String groupId = addActivity.groupId;
                        String recipientId = addActivity.recipientId;
                        Intrinsics.checkNotNullParameter(groupId, "gcid");
                        Intrinsics.checkNotNullParameter(recipientId, "");
                        // The request is launched in GlobalScope, so it is not cancelled when the
                        // activity is destroyed. The presenter and group id are taken from the
                        // activity now.
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AddGroupMemberCoroutine(editSelectedCards, addGroupMemberPresenter, groupId));
                        break;
                    }
                }
                break;
            case 2:
                AddGroupMemberActivity closeActivity = activity;
                int none3 = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(closeActivity, "");
                // Closes the screen without sending anything, and any current selection is
                // discarded with the activity.
                closeActivity.finish();
                break;
            default:
                AddGroupMemberActivity downloadActivity = activity;
                int none4 = AddGroupMemberActivity.NONE;
                Intrinsics.checkNotNullParameter(downloadActivity, "");
                // An empty extras array builds an intent that only names the target screen.
                Pair[] extras = new Pair[0];
                downloadActivity.startActivity(IntentBuilder.createIntent(downloadActivity, TelvaViaDownloadActivity.class, extras));
                break;
        }
    }

    public AddGroupMemberClickListener(AddGroupMemberActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
