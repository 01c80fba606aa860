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
        // The prefs are fetched on every call, so AppContext must hold a context before first use.
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the value.
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key, or it holds another type.
     */
    public <T> T get(String key, Class<T> type) {
        Object value = getPrefs().getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void put(String key, Object value) {
        // Only strings can be stored; any other value fails this cast with ClassCastException.
        putString(key, (String) value);
    }
}
