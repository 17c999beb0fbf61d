// Stand-in for the store's ad SDK: a template ad.
package com.xiaomi.ad.mediation.templatead;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;

public class MMTemplateAd extends MMBaseAd {
    public MMTemplateAd(Context context, String posId) {
        super(context, posId, "模板广告", 0xFFC0392B, false);
    }
}
