package com.mellador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's SharedPreferences; BaseApplication calls init before any screen reads them.
 */
public class PrefUtils {

    public static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("common_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The package's lastUpdateTime seen at the previous launch, 0 on the first one.
     */
    public static long getLastUpdateTime() {
        return prefs.getLong("LAST_UPDATE_TIME", 0);
    }

    public static void saveLastUpdateTime(long time) {
        prefs.edit().putLong("LAST_UPDATE_TIME", time).apply();
    }
}
