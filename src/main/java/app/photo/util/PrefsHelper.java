/*
 * Holds one shared preferences store named "appData" in a static field, opened by initPrefs. Each
 * accessor uses it when already open; otherwise it opens the store and returns the default, false
 * or an empty string, and a setter called then opens it but drops the value. A null context leaves
 * the store unopened.
 */
package app.photo.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    public static SharedPreferences prefs;

    public static boolean getPrefBoolean(Context con, String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        } else {
            PrefsHelper.initPrefs(con);
            return false;
        }
    }

    public static String getLocalePref(Context con) {
        if (prefs != null) {
            return prefs.getString("local", "");
        } else {
            PrefsHelper.initPrefs(con);
            return "";
        }
    }

    public static void setPrefBoolean(Context con, String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } else {
            PrefsHelper.initPrefs(con);
        }
    }


    public static void initPrefs(Context con) {
        if (con != null) {
            prefs = con.getSharedPreferences("appData", Context.MODE_PRIVATE);
        }
    }
}
