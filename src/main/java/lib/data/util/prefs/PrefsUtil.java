/*
 * Static helpers over private SharedPreferences. The get and put forms open the named file on each
 * call and hand over to the read and write forms, which work on a SharedPreferences the caller
 * already holds. Writes use apply, so they return at once and are saved in the background, yet a
 * read right after already sees the new value. Long values have only the read and write forms.
 */
package lib.data.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers: get/put by file name, or read/write on an open SharedPreferences.
 */
public class PrefsUtil {

    /**
     * MODE_PRIVATE keeps the file to this app. Within one process, the same file name returns the
     * same SharedPreferences object.
     */
    public static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        return readString(getPreferences(context, file), key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return readInt(getPreferences(context, file), key, def);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return readBoolean(getPreferences(context, file), key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        writeString(getPreferences(context, file), key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        writeInt(getPreferences(context, file), key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        writeBoolean(getPreferences(context, file), key, value);
    }

    /**
     * def comes back when the key is missing. A key stored under another type makes the read throw
     * ClassCastException instead.
     */
    public static String readString(SharedPreferences sp, String key, String def) {
        return sp.getString(key, def);
    }

    /**
     * The same type rule applies here: a key written with writeLong and read here throws instead
     * of returning def.
     */
    public static int readInt(SharedPreferences sp, String key, int def) {
        return sp.getInt(key, def);
    }

    public static long readLong(SharedPreferences sp, String key, long def) {
        return sp.getLong(key, def);
    }

    public static boolean readBoolean(SharedPreferences sp, String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Each write opens its own editor, so two writes in a row are applied separately.
     */
    public static void writeString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void writeInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Longs are stored as their own type, and readInt on the same key does not convert them.
     */
    public static void writeLong(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void writeBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
