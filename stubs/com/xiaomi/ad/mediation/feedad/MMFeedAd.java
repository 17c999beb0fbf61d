// Stand-in for the store's ad SDK: a feed (native) ad.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;

public class MMFeedAd extends MMBaseAd {
    public MMFeedAd(Context context, String posId) {
        super(context, posId, "信息流广告", 0xFF2E9E5B, false);
    }
}
