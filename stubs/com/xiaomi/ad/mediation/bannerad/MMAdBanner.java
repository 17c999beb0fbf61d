// Stand-in for the store's ad SDK: a banner ad.
package com.xiaomi.ad.mediation.bannerad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;

public class MMAdBanner extends MMBaseAd {
    public MMAdBanner(Context context, String posId) {
        super(context, posId, "横幅广告", 0xFF3F7FBF, false);
    }
}
