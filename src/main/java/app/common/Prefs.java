/*
 * Typed access to one private SharedPreferences file named app, fetched from the application
 * object on every call.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbevan.star.wars.AA;

public class Prefs {
    public static SharedPreferences preferences() {
        // Needs AA.app, which App.onCreate sets.
        return AA.app.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    /**
     * Long and Boolean values keep their types; any other value is stored as its String.valueOf
     * text, so null becomes the text null.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background, but the new value can be read at once.
        editor.apply();
    }
}
