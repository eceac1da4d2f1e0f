package app.card.callbacks;

import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity;
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity;

import java.util.Map;

public final class MyTelvaViaClickListener implements android.view.View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.kind) {
            case 0 -> {
                MyTelvaViaActivity activity = this.activity;
                int defaultValue = MyTelvaViaActivity.DEFAULT_VALUE;
                q.f_2.h(activity, "");
                Map cardDetails = mf.n_2.B(new lf.f_2[]{ new lf.f_2<>("first_name", activity.jobTitle), new lf.f_2<>("last_name", activity.website), new lf.f_2<>("email", activity.fax), new lf.f_2<>("phone_country_code_key", activity.wechat), new lf.f_2<>("phone_country_code_value", null), new lf.f_2<>("job_title", activity.qq), new lf.f_2<>("company_name", activity.linkedin), new lf.f_2<>("company_address", activity.skype), new lf.f_2<>("website", activity.note), new lf.f_2<>("logo", activity.whatsapp), new lf.f_2<>("country", activity.position), new lf.f_2<>("country_name", activity.company), new lf.f_2<>("city", activity.firstName), new lf.f_2<>("province", activity.lastName), new lf.f_2<>("business_card_picture", activity.phone), new lf.f_2<>("business_card_picture_back", activity.email), new lf.f_2<>("industry", String.valueOf(activity.gender)), new lf.f_2<>("industry_name", activity.address) });
                lf.f_2[] extras = { new lf.f_2<>("key_edit_card_details_data", cardDetails) };
                q.f_2.i(activity, "");
                activity.startActivity(hh.a_2.a(activity, EditMyTelvaViaActivity.class, extras));
                return;
            }
            case 1 -> {
                MyTelvaViaActivity activity2 = this.activity;
                int defaultValue2 = MyTelvaViaActivity.DEFAULT_VALUE;
                q.f_2.h(activity2, "");
                String str = activity2.phone;
                if (str == null) {
                    str = "";
                }
                activity2.showImageDialog(str, false);
                return;
            }
            default -> {
        MyTelvaViaActivity activity3 = this.activity;
        int i2 = MyTelvaViaActivity.DEFAULT_VALUE;
        q.f_2.h(activity3, "");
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
