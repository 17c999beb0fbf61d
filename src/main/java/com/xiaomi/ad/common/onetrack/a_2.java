/*
 * Wraps one OneTrack tracker behind a lazily created, double-checked singleton. a() returns the
 * shared instance, a(Context) builds an SDK-mode Configuration and creates the tracker from the
 * application context, and a(String, Map) sends a named event through it and logs the name.
 * a(Context) must run first, because field a is null until then and tracking would throw
 * NullPointerException.
 */
package com.xiaomi.ad.common.onetrack;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import f.b.a.a.g_2;

import java.util.Map;

/**
 * 小米OneTrack日志收集助手类。
 *
 */
public class a_2 {

    private static final String TAG = "OneTracker";
    /**
     * volatile lets the double-checked locking in a() hand a fully constructed instance to other
     * threads.
     */
    public static volatile a_2 b = null;
    private static final String INIT_APP_ID = "YOUR_ONETRACK_APP_ID";

    public OneTrack a;

    public static a_2 a() {
        if (b == null) {
            synchronized (a_2.class) {
                if (b == null) {
                    b = new a_2();
                }
            }
        }
        return b;
    }

    /**
     * 初始化OneTrack。
     *
     * @param context 上下文。
     */
    public void a(Context context) {
        OneTrack.setAccessNetworkEnable(context.getApplicationContext(), true);
        Configuration configuration = new Configuration.Builder()
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel("cn")
                .setAutoTrackActivityAction(false)
                .setAppId(INIT_APP_ID)
                .build();
        // Each call creates a new tracker and replaces the previous one in field a.
        a = OneTrack.createInstance(context.getApplicationContext(), configuration);
        a.setCustomPrivacyPolicyAccepted(true);
        OneTrack.setDebugMode(g_2.a().a);
        OneTrack.setDisable(false);
        OneTrack.setTestMode(false);
        MLog.i(TAG, "Init oneTracker success");
    }

    public void a(String eventName, Map<String, Object> map) {
        a.track(eventName, map);
        MLog.i(TAG, "track " + eventName);
    }
}
