/*
 * Picks, once at class load, the quirk objects for the running device. It matches Build.DEVICE and
 * Build.MANUFACTURER in upper case and stores the result in QUIRKS.
 */
package app.device;

import android.os.Build;

import java.util.ArrayList;

import quirk.DeviceQuirkList;

public class DeviceQuirks {
    public static final DeviceQuirkList QUIRKS;
    static {
        ArrayList quirks = new ArrayList();
        // && binds tighter than ||. So ON5XELTE needs Android O or later, while A3Y17LTE matches
        // on any SDK level.
        if ("ON5XELTE".equals(Build.DEVICE.toUpperCase()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || "A3Y17LTE".equals(Build.DEVICE.toUpperCase())) {
            quirks.add(new SamsungOn5Fix());
        }

        if ("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase()) && "F2Q".equals(Build.DEVICE.toUpperCase())) {
            quirks.add(new SamsungF2QFix());
        }

        QUIRKS = new DeviceQuirkList(quirks, 0);
    }
}
