package app.card.callbacks;

import com.valvario.tradenet.v3.bean.MyCard;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.SignUpActivity;
import com.valvario.tradenet.v3.ui.card.TokenExpiryActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import io.reactivex.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

public final class TokenExpiryCallback implements Consumer<Object> {

    @Override
    public final void accept(Object p0) {
        switch (this.kind) {
            case 0:
                TokenExpiryActivity activity = this.activity;
                MyCard myCard = (MyCard) p0;
                int defaultValue = TokenExpiryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "");
                Intrinsics.checkNotNullParameter(activity, "");
                activity.startActivity(AnkoInternals.createIntent(activity, MainActivity.class, new Pair[0]));
                activity.finish();
                return;
            default:
                TokenExpiryActivity activity2 = this.activity;
                Throwable th = (Throwable) p0;
                int defaultValue2 = TokenExpiryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity2, "");
                th.printStackTrace();
                ActivityExtKt.toast(activity2, "No Internet Connection");
                if (!(th instanceof ExceptionHandle.ServerException)
                        || ((ExceptionHandle.ServerException) th).code == -1) {
                    Intrinsics.checkNotNullParameter(activity2, "");
                    activity2.startActivity(AnkoInternals.createIntent(activity2, SignUpActivity.class, new Pair[0]));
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
