// Stand-in for the store's ad SDK: what an ad reports; override the events you need.
package com.xiaomi.ad.mediation;

public abstract class MMAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(MMAdError error) {
    }

    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /** Reward videos: the video was watched to its end. */
    public void onAdReward() {
    }
}
