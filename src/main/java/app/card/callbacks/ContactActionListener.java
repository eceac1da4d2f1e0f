package app.card.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity;
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog;

public final class ContactActionListener implements android.view.View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.kind) {
            case 0 -> {
                BaseNiceDialog dialog = this.dialog;
                TelvaViaDetailActivity activity = this.activity;
                String phone = this.phone;
                if (dialog != null) {
                    dialog.dismiss();
                }
                String countryCode = activity.countryCode;
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + countryCode + phone));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return;
                }
                return;
            }
            default -> {
                BaseNiceDialog dialog2 = this.dialog;
                TelvaViaDetailActivity activity2 = this.activity;
                String phone2 = this.phone;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                String countryCode2 = activity2.countryCode;
                Intent intent2 = new Intent("android.intent.action.SENDTO");
                intent2.setData(Uri.parse("smsto:" + countryCode2 + phone2));
                if (intent2.resolveActivity(activity2.getPackageManager()) != null) {
                    activity2.startActivity(intent2);
                    return;
                }
                return;
            }
        }
    }

    public final int kind;
    public final BaseNiceDialog dialog;
    public final TelvaViaDetailActivity activity;
    public final String phone;
    public ContactActionListener(BaseNiceDialog dialog, TelvaViaDetailActivity activity, String phone, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.phone = phone;
    }

}
