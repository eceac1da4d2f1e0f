/*
 * Stand-in for AppsFlyer's optional licence-verification add-on (com.appsflyer.lvl, Google Play
 * licensing), which the AppsFlyer SDK calls when it is present. The licence service can't be
 * reached here: every check is refused.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("no licence service"));
    }
}
