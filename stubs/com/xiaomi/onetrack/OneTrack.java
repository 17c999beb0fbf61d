// Stand-in for Xiaomi's OneTrack analytics: keeps and logs each tracked event; settings are no-ops.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneTrack {
    public enum Mode { SDK }

    /** Each tracked event as "name params", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void setAccessNetworkEnable(Context context, boolean enable) {
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        Log.i("OneTrack", "create " + configuration.appId + " " + configuration.mode + " " + configuration.channel);
        return new OneTrack();
    }

    public static void setDebugMode(boolean debug) {
        Log.i("OneTrack", "debug " + debug);
    }

    public static void setDisable(boolean disable) {
    }

    public static void setTestMode(boolean test) {
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    /**
     * Events stay in memory and the log here, whereas OneTrack itself sends them to its servers.
     */
    public void track(String name, Map<String, Object> params) {
        String line = name + " " + params;
        synchronized (events) {
            events.add(line);
        }
        Log.i("OneTrack", "track " + line);
    }
}
