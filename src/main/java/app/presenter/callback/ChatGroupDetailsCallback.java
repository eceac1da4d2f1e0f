/*
 * Delivers results of ChatGroupDetailsPresenter's RxJava streams to a GroupChatView, and
 * callbackId, set at construction, chooses the branch in accept. Id 1 casts the emission to
 * ChatGroupModel and shows it. Ids 0, 2 and every other id treat the emission as a Throwable. Its
 * message, or an empty string when the message is null, goes to showMessage, and the error is
 * passed to CrashReporter when App.initialized is set. A null view from getView skips only the
 * display step; reporting still happens.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.chat.model.ChatGroupModel;
import com.valvario.tradenet.v3.ui.mvp.presenter.ChatGroupDetailsPresenter;
import app.mvp.contract.GroupChatView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

public final class ChatGroupDetailsCallback implements Consumer {

    /**
     * Must agree with the emitted type: any id but 1 casts obj to Throwable, so a ChatGroupModel
     * reaching such an instance throws ClassCastException.
     */
    public final int callbackId;
    public final ChatGroupDetailsPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                ChatGroupDetailsPresenter chatGroupDetailsPresenter = this.presenter;
                Throwable throwable = (Throwable) obj;
                // getView is called on each emission, so the callback sees whatever view the
                // presenter holds at that moment; when that is null, the message is dropped.
                GroupChatView groupChatView = chatGroupDetailsPresenter.getView();
                if (groupChatView != null) {
                    String message = throwable.getMessage();
                    // The fallback to an empty string keeps null out of showMessage when the
                    // Throwable was created without a message.
                    groupChatView.showMessage(message != null ? message : "");
                }
                if (throwable == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable);
                }
                return;
            case 1:
                ChatGroupDetailsPresenter chatGroupDetailsPresenter2 = this.presenter;
                ChatGroupModel model = (ChatGroupModel) obj;
                GroupChatView groupChatView2 = chatGroupDetailsPresenter2.getView();
                if (groupChatView2 != null) {
                    groupChatView2.showGroupChat(model);
                }
                return;
            case 2:
                ChatGroupDetailsPresenter chatGroupDetailsPresenter3 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                GroupChatView groupChatView3 = chatGroupDetailsPresenter3.getView();
                if (groupChatView3 != null) {
                    String message2 = throwable2.getMessage();
                    groupChatView3.showMessage(message2 != null ? message2 : "");
                }
                if (throwable2 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable2);
                }
                return;
            default:
                ChatGroupDetailsPresenter chatGroupDetailsPresenter4 = this.presenter;
                Throwable throwable3 = (Throwable) obj;
                GroupChatView groupChatView4 = chatGroupDetailsPresenter4.getView();
                if (groupChatView4 != null) {
                    String message3 = throwable3.getMessage();
                    // Same handling as ids 0 and 2; any unmatched id, including a negative one,
                    // lands here.
                    groupChatView4.showMessage(message3 != null ? message3 : "");
                }
                if (throwable3 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(throwable3);
                }
                return;
        }
    }

    public ChatGroupDetailsCallback(ChatGroupDetailsPresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
