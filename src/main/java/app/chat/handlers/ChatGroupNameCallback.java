/*
 * Receives the results of a group rename as an RxJava Consumer, with the constructor's type saying
 * which kind of value arrives. Type 0 expects a ChatGroupModel on success: it fixes up the group
 * id, tells the user, posts a sticky name-change event and closes the edit screen. Any other type
 * expects a Throwable, logs it and shows its message if there is one.
 */
package app.chat.handlers;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.chat.model.ChatGroupModel;
import com.valvario.tradenet.v3.event.GroupNameChangeEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.ui.chat.ChatGroupNameEditActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class ChatGroupNameCallback implements Consumer {

    public final int type;
    public final ChatGroupNameEditActivity activity;

    @Override
    public final void accept(Object obj) {
        switch (type) {
            case 0:
                ChatGroupNameEditActivity editActivity = activity;
                ChatGroupModel model = (ChatGroupModel) obj;
                int noValue = ChatGroupNameEditActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(editActivity, "");
                Intrinsics.checkNotNullParameter(model,"model");
                // A null or zero gcid is replaced by the model's id parsed as an integer. For
                // example, a gcid of 0 with an id of "123" becomes 123. An id that is not numeric
                // makes parseInt throw NumberFormatException.
                if (model.getGcid() != null) {
                    Integer gcid = model.getGcid();
                    if (gcid != null && gcid.intValue() == 0) {
                        model.setGcid(Integer.parseInt(model.getId()));
                    }
                } else {
                    model.setGcid(Integer.parseInt(model.getId()));
                }
                ActivityExtKt.toast(editActivity,editActivity.getString(R.string.group_name_updated));
                String name = model.getName();
                // A null group name throws at this point, before the sticky event is posted or the
                // screen is closed.
                Intrinsics.checkNotNull(name);
                // The event is posted as sticky, so a screen that subscribes later still receives
                // the new name.
                EventExtKt.postStickyEvent(new GroupNameChangeEvent(name));
                editActivity.finish();
                break;
            default:
                ChatGroupNameEditActivity failedActivity = activity;
                Throwable throwable = (Throwable) obj;
                int noValue2 = ChatGroupNameEditActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(failedActivity, "");
                throwable.printStackTrace();
                String localizedMessage = throwable.getMessage();
                // A Throwable with no message is only printed and shows no toast.
                if (localizedMessage != null) {
                    ActivityExtKt.toast(failedActivity, localizedMessage);
                    break;
                }
                break;
        }
    }

    public ChatGroupNameCallback(ChatGroupNameEditActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
