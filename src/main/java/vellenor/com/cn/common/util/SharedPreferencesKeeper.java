/*
 * Stores strings in the private "vellenor" preferences file, with each slot number turned into a
 * text key, so slot 2 is key "2".
 */
package vellenor.com.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Numbered slots in one preferences file; an unset slot reads as "".
 */
public class SharedPreferencesKeeper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vellenor", Context.MODE_PRIVATE);
    }

    public static String readInfomation(Context context, int key) {
        return prefs(context).getString(String.valueOf(key), "");
    }

    public static void writeInfomation(Context context, int key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(String.valueOf(key), value).apply();
    }
}
