/*
 * Holds the event name strings the ad layer uses for foreground and background changes, SDK init,
 * and show, fail, close and click of each ad format. Each value is the constant's meaning in camel
 * case prefixed with "on". The fields are public static but not final, so any code can reassign a
 * name and every later reader sees the change.
 */
package com.mellador.xiaomi.core;

public class EventNames {

    /**
     * Names for the app moving to the front or to the back.
     */
    public static String FOREGROUND = "onForeground";
    public static String BACKGROUND = "onBackground";
    /**
     * User-initiated closes, named apart from the remove events further down.
     */
    public static String USER_CLOSE_BANNER_FEED = "onUserCloseBannerFeed";
    public static String USER_CLOSE_LARGE_FEED = "onUserCloseLargeFeed";
    public static String USER_CLOSE_INTERSTITIAL_FEED = "onUserCloseInterstitialFeed";
    /**
     * Template ad results.
     */
    public static String TEMPLATE_AD_SHOW_FAILED = "onTemplateAdShowFailed";
    public static String TEMPLATE_AD_SHOW = "onTemplateAdShow";
    public static String TEMPLATE_AD_CLOSE = "onTemplateAdClose";
    /**
     * For reward video, completion has its own name, separate from close.
     */
    public static String REWARD_VIDEO_COMPLETE = "onRewardVideoComplete";
    public static String REWARD_VIDEO_CLOSE = "onRewardVideoClose";
    public static String REWARD_VIDEO_FAIL = "onRewardVideoFail";
    public static String REWARD_VIDEO_SHOW = "onRewardVideoShow";
    public static String INTERSTITIAL_SHOW = "onInterstitialShow";
    public static String INTERSTITIAL_CLOSE = "onInterstitialClose";
    public static String INTERSTITIAL_SHOW_FAIL = "onInterstitialShowFail";
    /**
     * Generic feed events.
     */
    public static String FEED_SHOW = "onFeedShow";
    public static String FEED_SHOW_FAIL = "onFeedShowFail";
    public static String FEED_CLOSE = "onFeedClose";
    /**
     * Banner, banner feed, interstitial feed and large feed each have a show, a failed and a
     * remove name.
     */
    public static String BANNER_SHOW = "onBannerShow";
    public static String BANNER_SHOW_FAILED = "onBannerShowFailed";
    public static String BANNER_REMOVE = "onBannerRemove";
    public static String BANNER_FEED_SHOW = "onBannerFeedShow";
    public static String BANNER_FEED_SHOW_FAILED = "onBannerFeedShowFailed";
    public static String BANNER_FEED_REMOVE = "onBannerFeedRemove";
    public static String INTERSTITIAL_FEED_SHOW = "onInterstitialFeedShow";
    public static String INTERSTITIAL_FEED_SHOW_FAILED = "onInterstitialFeedShowFailed";
    public static String INTERSTITIAL_FEED_REMOVE = "onInterstitialFeedRemove";
    public static String LARGE_FEED_SHOW = "onLargeFeedShow";
    public static String LARGE_FEED_SHOW_FAILED = "onLargeFeedShowFailed";
    public static String LARGE_FEED_REMOVE = "onLargeFeedRemove";
    /**
     * Outcome of SDK initialisation.
     */
    public static String SDK_INIT_SUCCESS = "onSdkInitSuccess";
    public static String SDK_INIT_FAILED = "onSdkInitFailed";
    /**
     * Click names exist only for the two interstitial formats.
     */
    public static String INTERSTITIAL_FEED_CLICK = "onInterstitialFeedClick";
    public static String INTERSTITIAL_CLICK = "onInterstitialClick";
}
