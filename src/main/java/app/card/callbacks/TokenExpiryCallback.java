package app.card.callbacks;

import com.valvario.tradenet.v3.bean.MyCard;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.SignUpActivity;
import com.valvario.tradenet.v3.ui.card.TokenExpiryActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

public final class TokenExpiryCallback implements re.c_2 {

    @Override // re.c_2
    public final void a(Object p0) {
        switch (this.kind) {
            case 0:
                TokenExpiryActivity activity = this.activity;
                MyCard myCard = (MyCard) p0;
                int defaultValue = TokenExpiryActivity.DEFAULT_VALUE;
                q.f_2.h(activity, "");
                q.f_2.i(activity, "");
                activity.startActivity(hh.a_2.a(activity, MainActivity.class, new lf.f_2[0]));
                activity.finish();
                return;
            default:
                TokenExpiryActivity activity2 = this.activity;
                Throwable th = (Throwable) p0;
                int defaultValue2 = TokenExpiryActivity.DEFAULT_VALUE;
                q.f_2.h(activity2, "");
                th.printStackTrace();
                ActivityExtKt.toast(activity2, "No Internet Connection");
                if (!(th instanceof ExceptionHandle.ServerException)
                        || ((ExceptionHandle.ServerException) th).code == -1) {
                    q.f_2.i(activity2, "");
                    activity2.startActivity(hh.a_2.a(activity2, SignUpActivity.class, new lf.f_2[0]));
                    activity2.finish();
                }
                return;
        }
    }

    public final int kind;
    public final TokenExpiryActivity activity;
    public TokenExpiryCallback(TokenExpiryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
