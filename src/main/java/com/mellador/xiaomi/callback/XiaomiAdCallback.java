/*
 * Lists the ad events the game receives: show, show failure, removal and user close for each ad
 * kind, reward completion, and clicks for two kinds.
 */
package com.mellador.xiaomi.callback;

/**
 * The game's listener for ad events; Utils calls each method by its EventNames value.
 */
public interface XiaomiAdCallback {
    /**
     * The user-close methods follow a close by the user, and the Remove methods follow a removal
     * asked for by the game.
     */
    void onUserCloseBannerFeed();

    void onUserCloseLargeFeed();

    void onUserCloseInterstitialFeed();

    void onTemplateAdShowFailed();

    void onTemplateAdShow();

    void onTemplateAdClose();

    void onRewardVideoComplete();

    void onRewardVideoClose();

    void onRewardVideoFail();

    void onRewardVideoShow();

    void onInterstitialShow();

    void onInterstitialClose();

    void onInterstitialShowFail();

    void onFeedShow();

    void onFeedShowFail();

    void onFeedClose();

    void onBannerShow();

    void onBannerShowFailed();

    void onBannerRemove();

    void onBannerFeedShow();

    void onBannerFeedShowFailed();

    void onBannerFeedRemove();

    void onInterstitialFeedShow();

    void onInterstitialFeedShowFailed();

    void onInterstitialFeedRemove();

    void onLargeFeedShow();

    void onLargeFeedShowFailed();

    void onLargeFeedRemove();

    void onInterstitialFeedClick();

    void onInterstitialClick();
}
