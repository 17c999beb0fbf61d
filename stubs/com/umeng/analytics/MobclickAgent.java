package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics: keeps and logs each custom event.
 */
public class MobclickAgent {

    /** Each event as "key params", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void onEventObject(Context context, String key, Map<String, Object> params) {
        String line = key + " " + params;
        synchronized (events) {
            events.add(line);
        }
        Log.i("Umeng", "event " + line);
    }
}
