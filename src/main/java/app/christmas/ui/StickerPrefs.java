/*
 * Keeps strings and serialised objects in the private SharedPreferences file appSticker, through
 * one static handle shared by every caller. OverlayFragment uses it to cache each category's
 * overlay list and the date that list was fetched.
 */
package app.christmas.ui;

import android.content.Context;
import android.content.SharedPreferences;

import serialization.ObjectSerializer;

import java.io.Serializable;

/**
 * Lazily initialised: a call made before init initialises first, then reads or writes. Only
 * without a context does it return an empty default or drop the write.
 */
public final class StickerPrefs {
    /**
     * Set by the first init call that gets a context; later calls reuse it and ignore their own
     * context.
     */
    public static SharedPreferences prefs;

    public static String getPrefString(Context context, String key) {
        if (prefs == null) init(context);
        if (prefs != null) {
            return prefs.getString(key, "");
        }
        return "";
    }

    public static Object getPrefObject(Context context, String key) {
        if (prefs == null) init(context);
        if (prefs != null) {
            // A missing key is read as the default string, which is passed to deserialize, so what
            // an absent object returns depends on ObjectSerializer.
            return ObjectSerializer.deserialize(prefs.getString(key, ""));
        }
        return null;
    }

    public static void putPrefString(Context context, String key, String value) {
        if (prefs == null) init(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after the write sees the new value.
            editor.apply();
            return;
        }
    }

    public static void putPrefObject(Context context, String key, Serializable object) {
        if (prefs == null) init(context);
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, ObjectSerializer.serialize(object));
                editor.apply();
                return;
            } catch (Exception e) {
                // A serialisation failure is printed and the value is not stored.
                e.printStackTrace();
                return;
            }
        }
    }

    public static void init(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("appSticker", Context.MODE_PRIVATE);
        }
    }
}
