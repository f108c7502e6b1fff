/*
 * Wraps one private preferences file with get and set pairs for strings and booleans. Every
 * instance opens the same file, so a value written through one instance is read by any other, such
 * as the token SyncHttpClient reads under tokenid.
 */
package com.ls2021.commonmoduleproject.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {
    private static final String NAME = "zjz_settings";
    private final SharedPreferences sp;

    public SharedPreferencesSettings(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getPreferenceValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    public void setPreferenceValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
