package app.christmas.ui;

import android.content.Context;
import android.content.SharedPreferences;

import serialization.ObjectSerializer;

import java.io.Serializable;

/**
 * Lazily initialised: any call made before init returns an empty default or drops the write, and
 * only initialises for the next call.
 */
public final class StickerPrefs {
    public static SharedPreferences prefs;

    public static String getPrefString(Context context, String key) {
        if (prefs != null) {
            return prefs.getString(key, "");
        }
        // This first read always yields "" even if a value is stored.
        init(context);
        return "";
    }

    public static Object getPrefObject(Context context, String key) {
        if (prefs != null) {
            return ObjectSerializer.deserialize(prefs.getString(key, ""));
        }
        init(context);
        return null;
    }

    public static void putPrefString(Context context, String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
            return;
        }
        // The value passed on this first call is discarded.
        init(context);
    }

    public static void putPrefObject(Context context, String key, Serializable object) {
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, ObjectSerializer.serialize(object));
                editor.apply();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        init(context);
    }

    public static void init(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("appSticker", Context.MODE_PRIVATE);
        }
    }
}
