/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance that
 * reads and writes long values.
 */
package sdk.core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * des：SDK 的 SharedPreferences 存储
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding whatever context
            // the first caller passed. Contexts from later callers are ignored.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background, yet a following getLong already sees the new
        // value.
        preferences.edit().putLong(key, value).apply();
    }
}
