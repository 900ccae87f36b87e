/*
 * Reads and writes int settings in one private preferences file named printer, opening it through
 * the given context on every call; getInt returns 0 for a key that was never set.
 */
package app.printer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one preferences file of the app; an unset key reads as 0.
 */
public class PrefUtils {
    public static final String FILE_NAME = "printer";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getInt straight after this call already returns the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
