package com.jd.ad.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.ad.sdk.utils.AppContext;

/**
 * Key-value cache kept in the app's SharedPreferences, so values outlive the process.
 */
public class CacheStore {

    public static final String PREFS_NAME = "jad_cache";
    public static CacheStore instance = new CacheStore();

    public static CacheStore getInstance() {
        return instance;
    }

    public final SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key, or it holds another type.
     */
    public <T> T get(String key, Class<T> type) {
        Object value = getPrefs().getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Strings, integers, longs, floats and booleans are stored as themselves, anything else as its
     * text; null removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
