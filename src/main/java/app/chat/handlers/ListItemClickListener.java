/*
 * Opens a screen for a tapped list item, with the constructor used fixing the mode: group-member
 * lists use type 0 and the post composer's image grid uses type 1. Taps on group members go to the
 * user's own card page, the main screen, or another member's card detail. Taps on images open a
 * full-size preview at the tapped position.
 */
package app.chat.handlers;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity;
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity;
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity;
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity;
import com.valvario.tradenet.v3.ui.feed.LargeImgPreviewActivity;

import app.intents.IntentBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import app.core.UserSession;

import java.util.ArrayList;

public final class ListItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final int type;
    /**
     * Holds either activity, and onItemClick casts it back according to type. The two constructors
     * keep type and target matched.
     */
    public final Object target;

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (type) {
            case 0:
                ChatGroupDetailsActivity groupActivity = (ChatGroupDetailsActivity) target;
                int noResult = ChatGroupDetailsActivity.NO_RESULT;
                Intrinsics.checkNotNullParameter(groupActivity, "");
                // The position indexes the activity's groupMembers list, so it has to stay in line
                // with the adapter's rows.
                String cardId = groupActivity.groupMembers.get(position).getId();
                // A tap on the entry matching the activity's currentUserId opens the user's own
                // card screen instead of a detail page.
                if (Intrinsics.areEqual(groupActivity.currentUserId, cardId)) {
                    Pair[] extras = new Pair[0];
                    groupActivity.startActivity(IntentBuilder.createIntent(groupActivity, MyTelvaViaActivity.class, extras));
                    break;
                } else {
                    Intrinsics.checkNotNullParameter(cardId, "cardId");
                    // A member id equal to the logged-in session's user id, compared as a string,
                    // sends the user back to the main screen with the extra "navi" set to 0.
                    if (Intrinsics.areEqual(cardId, String.valueOf(UserSession.getUserId()))){
                        Intent intent2 = new Intent(groupActivity,MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                        intent2.addFlags(335544320);
                        intent2.putExtra("navi",0);
                        groupActivity.startActivity(intent2);
                    }else{
                        // Any other member opens the detail screen, with the member's id passed
                        // under "key_card_id".
                        Pair[] extras = {new Pair<>("key_card_id", cardId)};
                        groupActivity.startActivity(IntentBuilder.createIntent(groupActivity, TelvaViaDetailActivity.class, extras));
                    }
                    break;
                }
            default:
                FeedCreatePostActivity postActivity = (FeedCreatePostActivity) target;
                int none = FeedCreatePostActivity.NONE;
                Intrinsics.checkNotNullParameter(postActivity, "");
                ArrayList imageData = postActivity.imageData;
                Intrinsics.checkNotNullParameter(imageData, "imageData");
                // The preview gets the whole image list and the tapped index, so it can start on
                // that image.
                Pair[] previewExtras = {new Pair<>("position", Integer.valueOf(position)), new Pair<>("image_data", imageData)};
                postActivity.startActivity(IntentBuilder.createIntent(postActivity, LargeImgPreviewActivity.class, previewExtras));
                break;
        }
    }

    public ListItemClickListener(ChatGroupDetailsActivity target) {
        this.type = 0;
        this.target = target;
    }

    public ListItemClickListener(FeedCreatePostActivity target) {
        this.type = 1;
        this.target = target;
    }
}
