package app.card.callbacks;

import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity;
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity;

import java.util.Map;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MyTelvaViaClickListener implements android.view.View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.kind) {
            case 0: {
                MyTelvaViaActivity activity = this.activity;
                int defaultValue = MyTelvaViaActivity.DEFAULT_VALUE;
                Map cardDetails = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{ new kotlin.Pair<>("first_name", activity.jobTitle), new kotlin.Pair<>("last_name", activity.website), new kotlin.Pair<>("email", activity.fax), new kotlin.Pair<>("phone_country_code_key", activity.wechat), new kotlin.Pair<>("phone_country_code_value", null), new kotlin.Pair<>("job_title", activity.qq), new kotlin.Pair<>("company_name", activity.linkedin), new kotlin.Pair<>("company_address", activity.skype), new kotlin.Pair<>("website", activity.note), new kotlin.Pair<>("logo", activity.whatsapp), new kotlin.Pair<>("country", activity.position), new kotlin.Pair<>("country_name", activity.company), new kotlin.Pair<>("city", activity.firstName), new kotlin.Pair<>("province", activity.lastName), new kotlin.Pair<>("business_card_picture", activity.phone), new kotlin.Pair<>("business_card_picture_back", activity.email), new kotlin.Pair<>("industry", String.valueOf(activity.gender)), new kotlin.Pair<>("industry_name", activity.address) });
                kotlin.Pair[] extras = { new kotlin.Pair<>("key_edit_card_details_data", cardDetails) };
                activity.startActivity(AnkoInternals.createIntent(activity, EditMyTelvaViaActivity.class, extras));
                return;
            }
            case 1: {
                MyTelvaViaActivity activity2 = this.activity;
                int defaultValue2 = MyTelvaViaActivity.DEFAULT_VALUE;
                String str = activity2.phone;
                if (str == null) {
                    str = "";
                }
                activity2.showImageDialog(str, false);
                return;
            }
            default: {
        MyTelvaViaActivity activity3 = this.activity;
        int i2 = MyTelvaViaActivity.DEFAULT_VALUE;
                String str2 = activity3.email;
                if (str2 == null) {
                    str2 = "";
                }
        activity3.showImageDialog(str2, true);
                return;
            }
        }
    }

    public final int kind;
    public final MyTelvaViaActivity activity;
    public MyTelvaViaClickListener(MyTelvaViaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
