/*
 * Static helpers over two MMKV instances, prefs and secondaryPrefs. Both must be assigned before
 * any method here is called, or the call throws NullPointerException.
 */
package app.core;

import android.annotation.SuppressLint;

import com.tencent.mmkv.MMKV;

@SuppressLint("CommitPrefEdits")
public class PrefsStore {

    /**
     * Strings are read and written through prefs; putInt2 goes to secondaryPrefs.
     */
    public static MMKV prefs, secondaryPrefs;

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    public static void putString2(String id, String value) {
        prefs.edit().putString(id,value);
    }

    public static void putInt2(String id, int value) {
        secondaryPrefs.edit().putInt(id,value);
    }

}
