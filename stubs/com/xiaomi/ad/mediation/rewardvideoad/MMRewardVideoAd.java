// Stand-in for the store's ad SDK: a reward video ad. The placeholder has no video, so closing it
// counts as watched: the reward comes before the close.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;

public class MMRewardVideoAd extends MMBaseAd {
    public MMRewardVideoAd(Context context, String posId) {
        super(context, posId, "激励视频广告", 0xFFE08A1E, true);
    }

    @Override
    protected void onClose() {
        listener.onAdReward();
        super.onClose();
    }
}
