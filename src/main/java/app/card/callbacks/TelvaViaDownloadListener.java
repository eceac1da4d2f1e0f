package app.card.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.db.ContactTable;
import com.valvario.tradenet.v3.ui.adapter.InviteContactsAdapter;
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity;
import com.valvario.tradenet.v3.widget.SideBar;

public final class TelvaViaDownloadListener implements SideBar.OnLetterSelectedListener, BaseQuickAdapter.OnItemChildClickListener {

    @Override // com.valvario.tradenet.v3.widget.SideBar.OnLetterSelectedListener
    public void scrollToLetter(String letter) {
        TelvaViaDownloadActivity activity = this.activity;
        int defaultMode = TelvaViaDownloadActivity.defaultMode;
        BaseQuickAdapter baseQuickAdapter = activity.contactsAdapter;
        if (baseQuickAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        char charAt = letter.charAt(0);
        int limit = baseQuickAdapter.getItemCount() - 1;
        int position;
        // Position of the first contact whose first char matches the letter, or -1
        search: {
            if (limit > 0) {
                position = 0;
                while (true) {
                    int next = position + 1;
                    char firstChar = ((ContactTable) baseQuickAdapter.getData().get(position)).getFirstChar();
                    Log.d("milo", "firstChar:" + firstChar + " selectionChar" + charAt);
                    if (firstChar == charAt) {
                        break search;
                    }
                    if (next >= limit) {
                        break;
                    }
                    position = next;
                }
            }
            position = -1;
        }
        if (position != -1) {
            LinearLayoutManager linearLayoutManager = activity.layoutManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(linearLayoutManager);
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        TelvaViaDownloadActivity activity = this.activity;
        int defaultMode = TelvaViaDownloadActivity.defaultMode;
        if (view.getId() == com.dovecard.app.R.id.cb_invite_contact) {
            BaseQuickAdapter baseQuickAdapter2 = activity.contactsAdapter;
            if (baseQuickAdapter2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            ContactTable contactTable = (ContactTable) baseQuickAdapter2.getData().get(i);
            if (((CheckBox) view).isChecked()) {
                InviteContactsAdapter inviteContactsAdapter = activity.contactsAdapter;
                if (inviteContactsAdapter != null) {
                    inviteContactsAdapter.selectedContacts.add(contactTable);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            }
            InviteContactsAdapter inviteContactsAdapter2 = activity.contactsAdapter;
            if (inviteContactsAdapter2 != null) {
                inviteContactsAdapter2.selectedContacts.remove(contactTable);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
    }

    public final TelvaViaDownloadActivity activity;
    public TelvaViaDownloadListener(TelvaViaDownloadActivity activity, int kind) {
        this.activity = activity;
    }

}
