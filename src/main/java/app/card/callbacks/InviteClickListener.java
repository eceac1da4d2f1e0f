package app.card.callbacks;

import android.util.Log;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.MyCard;
import com.valvario.tradenet.v3.db.ContactTable;
import com.valvario.tradenet.v3.net.exception.ErrorTransformer;
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.TelvaViaDownloadPresenter;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;
import com.daldeno.devbox.core.base.BaseView;
import com.daldeno.devbox.core.ext.RxExtKt;

import java.util.ArrayList;

import vc.CardApi;
import app.core.UserSession;
import app.net.ApiClients;
import app.presenter.callback.TelvaViaDownloadCallback;
import app.presenter.callback.ContactIdMapper;
import app.mvp.contract.ContactView;

public final class InviteClickListener implements android.view.View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.kind) {
            case 0 -> {
                BaseNiceDialog dialog = this.dialog;
                TelvaViaDownloadActivity activity = this.activity;
                ArrayList emailContacts = this.contacts;
                if (dialog != null) {
                    dialog.dismiss();
                }
                TelvaViaDownloadActivity.importContacts(activity);
                TelvaViaDownloadPresenter presenter = activity.presenter;
                if (presenter == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                    throw null;
                }
                String joined = kotlin.collections.CollectionsKt.joinToString(emailContacts, ",", "", "", -1, "...", new ContactIdMapper());
                Log.d("milo", joined + "");
                io.reactivex.Observable result = ((CardApi) ApiClients.createService(CardApi.class)).sendInvite(joined).compose(new ErrorTransformer()).compose(RxExtKt.io());
        BaseView baseView = presenter.getView();
        io.reactivex.Observable result1 = result.compose(RxExtKt.rxDialog(baseView != null ? baseView.getDialogFragmentManager() : null));
                TelvaViaDownloadCallback onSuccess = new TelvaViaDownloadCallback(presenter, 3);
                TelvaViaDownloadCallback onError = new TelvaViaDownloadCallback(presenter, 4);
                result1.subscribe(onSuccess, onError);
                return;
            }
            default -> {
                BaseNiceDialog dialog2 = this.dialog;
                TelvaViaDownloadActivity activity2 = this.activity;
                ArrayList phoneContacts = this.contacts;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                TelvaViaDownloadActivity.importContacts(activity2);
                TelvaViaDownloadPresenter presenter2 = activity2.presenter;
                if (presenter2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                    throw null;
                }
                String invitationUrl = activity2.inviteUrl;
                MyCard currentCard = UserSession.getCurrentCard();
                String qr_code;
                if (currentCard == null || (qr_code = currentCard.getQr_code()) == null) {
                    qr_code = "";
                }
                if (!phoneContacts.isEmpty() && qr_code.length() > 0) {
                    App app = App.instance;
                    String string = App.getContext().getString(com.dovecard.app.R.string.download_alert, invitationUrl);
                    String firstPart = kotlin.text.StringsKt.substring(qr_code, new kotlin.ranges.IntRange(0, 2));
                    String secondPart = kotlin.text.StringsKt.substring(qr_code, new kotlin.ranges.IntRange(3, 5));
                    String formattedCode = firstPart + "-" + secondPart + "-" + kotlin.text.StringsKt.substring(qr_code, new kotlin.ranges.IntRange(6, 8));
                    Object obj = phoneContacts.get(0);
                    ContactTable contactTable = (ContactTable) obj;
                    String first_name = contactTable.getFirst_name();
                    if (first_name == null) {
                        first_name = contactTable.getLast_name();
                    }
                    // The greeting names the contact only when the text goes to one contact.
                    boolean hasName = first_name != null && first_name.length() > 0 && phoneContacts.size() == 1;
                    String string2 = hasName ? App.getContext().getString(com.dovecard.app.R.string.invite_text_names, first_name, formattedCode, string) : App.getContext().getString(com.dovecard.app.R.string.invite_text, formattedCode, string);
                    ContactView contactView = presenter2.getView();
                    if (contactView != null) {
                        // Every selected contact's numbers, separated as in each contact's own list.
                        String phonesStr = kotlin.collections.CollectionsKt.joinToString(phoneContacts, ";", "", "", -1, "...", contact -> ((ContactTable) contact).getPhonesStr());
                        contactView.showInviteResult(phonesStr, string2);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    public final int kind;
    public final BaseNiceDialog dialog;
    public final TelvaViaDownloadActivity activity;
    public final ArrayList contacts;
    public InviteClickListener(BaseNiceDialog dialog, TelvaViaDownloadActivity activity, ArrayList contacts, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.contacts = contacts;
    }

}
