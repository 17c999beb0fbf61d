// Stand-in for the store's ad SDK: a full-screen video ad (the placeholder fills its container).
package com.xiaomi.ad.mediation.fullscreenvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;

public class MMFullScreenVideoAd extends MMBaseAd {
    public MMFullScreenVideoAd(Context context, String posId) {
        super(context, posId, "全屏视频广告", 0xFF8E44AD, true);
    }
}
