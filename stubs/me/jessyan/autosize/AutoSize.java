/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which no registry serves: scales
 * an activity's density so that the design width (the application's meta-data "design_width_in_dp",
 * 360 if absent) fills the screen's width, or puts the system's density back.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // This stub always scales by the screen's width, while AndroidAutoSize can base the scale
        // on height when its config asks.
        float density = (float) activity.getResources().getDisplayMetrics().widthPixels / designWidthInDp(activity);
        float scaledDensity = density * (system.scaledDensity / system.density);
        setDensity(activity, density, scaledDensity, Math.round(density * DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        setDensity(activity, system.density, system.scaledDensity, system.densityDpi);
    }

    private static int designWidthInDp(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                return info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the default below
        }
        return 360;
    }

    /**
     * This stub sets only the three density values, while AndroidAutoSize also sets the
     * configuration's screen size in dp.
     */
    private static void setDensity(Activity activity, float density, float scaledDensity, int densityDpi) {
        for (DisplayMetrics metrics : new DisplayMetrics[]{activity.getResources().getDisplayMetrics(),
                activity.getApplication().getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = densityDpi;
        }
    }
}
