// Stand-in for the store's ad SDK: its init. Like the real SDK it starts OneTrack through a_2,
// and it keeps the debug flag in g_2. An empty app id fails.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.onetrack.a_2;
import com.xiaomi.ad.common.util.MLog;

import f.b.a.a.g_2;

public class MMAdSdk {
    public interface InitListener {
        void onSuccess();

        void onFailed(MMAdError error);
    }

    public static void init(Context context, String appId, String appName, boolean debug, InitListener listener) {
        g_2.a().a = debug;
        a_2.a().a(context);
        MLog.i("MMAdSdk", "init " + appId + " " + appName + " debug " + debug);
        if (TextUtils.isEmpty(appId))
            listener.onFailed(new MMAdError(-2, "empty app id"));
        else
            listener.onSuccess();
    }
}
