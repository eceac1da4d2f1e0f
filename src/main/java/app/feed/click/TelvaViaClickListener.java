/*
 * Opens a card tapped on the feed detail screen. Someone else's card goes to its detail screen,
 * with the card as the data extra. The signed-in user's own card returns to the main screen
 * instead. All four mode branches run identical steps, so the mode value does not change the
 * result.
 */
package app.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;

import app.core.UserSession;
import app.intents.IntentBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class TelvaViaClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedDetailActivity activity;
    public final TelvaViaTable card;

    public TelvaViaClickListener(FeedDetailActivity feedDetailActivity, TelvaViaTable telvaViaTable, int i) {
        this.mode = i;
        this.activity = feedDetailActivity;
        this.card = telvaViaTable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Context context = this.activity;
                TelvaViaTable telvaVia = this.card;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

                Intrinsics.checkNotNullParameter(context, "");
                Intrinsics.checkNotNullParameter(telvaVia, "");
                // The user's own card opens the main screen instead of the card details
                if (!Intrinsics.areEqual(telvaVia.getId(), String.valueOf(UserSession.getUserId()))) {
                    // The check compares the card id string with the user id written as a decimal
                    // string. For example, card id "42" matches user id 42, but "042" does not.
                    Pair[] extras = {new Pair<>("data", telvaVia)};
                    Intrinsics.checkNotNullExpressionValue(context, "");
                    context.startActivity(IntentBuilder.createIntent(context, TelvaViaDetailActivity.class, extras));
                } else {
                    // This check compares ids directly, while FeedCommentListener calls
                    // IsMyCardKt.isMyCard, so changing one check does not change the other.
                    Intent intent = new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                    intent.addFlags(335544320);
                    intent.putExtra("navi", 0);
                    context.startActivity(intent);
                }
                return;
            // Same steps as case 0.
            case 1:
                Context context2 = this.activity;
                TelvaViaTable telvaVia2 = this.card;
                FeedDetailActivity.Launcher launcher2 = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(context2, "");
                Intrinsics.checkNotNullParameter(telvaVia2, "");
                if (!Intrinsics.areEqual(telvaVia2.getId(), String.valueOf(UserSession.getUserId()))) {
                    Pair[] extras2 = {new Pair<>("data", telvaVia2)};
                    Intrinsics.checkNotNullExpressionValue(context2, "");
                    context2.startActivity(IntentBuilder.createIntent(context2, TelvaViaDetailActivity.class, extras2));
                } else {
                    Intent intent2 = new Intent(context2, MainActivity.class);
                    // Same flags and navi extra as the own-card path in case 0.
                    intent2.addFlags(335544320);
                    intent2.putExtra("navi", 0);
                    context2.startActivity(intent2);
                }
                return;
            // Same steps as case 0.
            case 2:
                Context context3 = this.activity;
                TelvaViaTable telvaVia3 = this.card;
                FeedDetailActivity.Launcher launcher3 = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(context3, "");
                Intrinsics.checkNotNullParameter(telvaVia3, "");
                if (!Intrinsics.areEqual(telvaVia3.getId(), String.valueOf(UserSession.getUserId()))) {
                    Pair[] extras3 = {new Pair<>("data", telvaVia3)};
                    Intrinsics.checkNotNullExpressionValue(context3, "");
                    context3.startActivity(IntentBuilder.createIntent(context3, TelvaViaDetailActivity.class, extras3));
                } else {
                    Intent intent3 = new Intent(context3, MainActivity.class);
                    intent3.addFlags(335544320);
                    intent3.putExtra("navi", 0);
                    context3.startActivity(intent3);
                }
                return;
            // Same steps as case 0; every other mode value lands here.
            default:
                Context context4 = this.activity;
                TelvaViaTable telvaVia4 = this.card;
                FeedDetailActivity.Launcher launcher4 = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(context4, "");
                Intrinsics.checkNotNullParameter(telvaVia4, "");
                if (!Intrinsics.areEqual(telvaVia4.getId(), String.valueOf(UserSession.getUserId()))) {
                    Pair[] extras4 = {new Pair<>("data", telvaVia4)};
                    Intrinsics.checkNotNullExpressionValue(context4, "");
                    context4.startActivity(IntentBuilder.createIntent(context4, TelvaViaDetailActivity.class, extras4));
                } else {
                    Intent intent4 = new Intent(context4, MainActivity.class);
                    intent4.addFlags(335544320);
                    intent4.putExtra("navi", 0);
                    context4.startActivity(intent4);
                }
                return;
        }
    }
}
