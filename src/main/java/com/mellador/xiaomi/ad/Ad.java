/*
 * Loads ads through the mediation SDK and places them in the game activity's content view. Every
 * visible ad goes through show(): it resolves a position id and adds a vertical LinearLayout at
 * the chosen gravity. The box is kept in views under a tag made of the kind name plus that id, and
 * count loads are started into it. load() ties each ad's listener to stat tracking and to the
 * game-callback events listed in the Kind table. drop() takes a box off the screen: before a new
 * show with the same tag, on remove or destroy, on the first ad's failure, and when the user
 * closes an ad. This keeps at most one box per tag.
 */
package com.mellador.xiaomi.ad;

import static com.mellador.xiaomi.core.EventNames.*;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.api.AdApi;
import com.mellador.xiaomi.core.ConfigManager;
import com.mellador.xiaomi.core.LoadingDialog;
import com.mellador.xiaomi.core.Logger;
import com.mellador.xiaomi.utils.BmsUtils;
import com.mellador.xiaomi.utils.Utils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdListener;
import com.xiaomi.ad.mediation.MMAdSdk;
import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreenvideoad.MMFullScreenVideoAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.templatead.MMTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad controller behind XiaomiSdk: loads the store SDK's ads and puts them into the game's
 * activity. Several AdApi overloads are named otherwise: each does what its XiaomiSdk caller says.
 */
public class Ad implements AdApi {

    /**
     * The type picks which configured id list posId reads, and its name() is sent as ad_type in
     * stat events.
     */
    public enum AdType { banner, rewardVideo, fullScreenVideo, feed, splash, templateAd }

    /**
     * Kind.of maps these by ordinal onto BANNER_FEED, INTERSTITIAL_FEED and LARGE_FEED, so both
     * enums must keep the same order.
     */
    public enum FeedType { banner, interstitial, largePic }

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** An ad shown in the game's activity: its config type and its events. */
    private enum Kind {
        /**
         * The arguments are the config type, then the events for show, show failure, removal by
         * the game, close by the user, and click; a null click means no click event.
         */
        BANNER(AdType.banner, BANNER_SHOW, BANNER_SHOW_FAILED, BANNER_REMOVE, BANNER_REMOVE, null),
        REWARD(AdType.rewardVideo, REWARD_VIDEO_SHOW, REWARD_VIDEO_FAIL, REWARD_VIDEO_CLOSE, REWARD_VIDEO_CLOSE, null),
        FULL(AdType.fullScreenVideo, INTERSTITIAL_SHOW, INTERSTITIAL_SHOW_FAIL, INTERSTITIAL_CLOSE,
                INTERSTITIAL_CLOSE, INTERSTITIAL_CLICK),
        TEMPLATE(AdType.templateAd, TEMPLATE_AD_SHOW, TEMPLATE_AD_SHOW_FAILED, TEMPLATE_AD_CLOSE, TEMPLATE_AD_CLOSE,
                null),
        FEED(AdType.feed, FEED_SHOW, FEED_SHOW_FAIL, FEED_CLOSE, FEED_CLOSE, null),
        // The three feeds, in FeedType order.
        BANNER_FEED(AdType.feed, BANNER_FEED_SHOW, BANNER_FEED_SHOW_FAILED, BANNER_FEED_REMOVE,
                USER_CLOSE_BANNER_FEED, null),
        INTERSTITIAL_FEED(AdType.feed, INTERSTITIAL_FEED_SHOW, INTERSTITIAL_FEED_SHOW_FAILED,
                INTERSTITIAL_FEED_REMOVE, USER_CLOSE_INTERSTITIAL_FEED, INTERSTITIAL_FEED_CLICK),
        LARGE_FEED(AdType.feed, LARGE_FEED_SHOW, LARGE_FEED_SHOW_FAILED, LARGE_FEED_REMOVE, USER_CLOSE_LARGE_FEED,
                null);

        final AdType type;
        /**
         * remove is fired by remove() and userClose by onAdClosed; for the non-feed kinds both are
         * the same event.
         */
        final String show, fail, remove, userClose, click;

        Kind(AdType type, String show, String fail, String remove, String userClose, String click) {
            this.type = type;
            this.show = show;
            this.fail = fail;
            this.remove = remove;
            this.userClose = userClose;
            this.click = click;
        }

        static Kind of(FeedType feedType) {
            // Example: largePic has ordinal 2 and BANNER_FEED ordinal 5, so this returns
            // values()[7], which is LARGE_FEED.
            return values()[BANNER_FEED.ordinal() + feedType.ordinal()];
        }
    }

    /** The views on screen, by kind and position id. */
    private final Map<String, View> views = new HashMap<>();

    /**
     * load calls this for request, fill, impression and click, each with the position id and the
     * ad type name.
     */
    public static void track(BmsUtils.BmsAct act, String posId, AdType type) {
        new BmsUtils.Builder(act).addParam("pos_id", posId).addParam("ad_type", type.name()).build().sendStatEvent();
    }

    @Override
    public void init() {
        ConfigManager config = ConfigManager.getInstance();
        // The result reaches the game only through initResult, as SDK_INIT_SUCCESS or
        // SDK_INIT_FAILED.
        MMAdSdk.init(Utils.getContext(), config.getAppId(), config.getAppName(), XiaomiSdk.isDebug(),
                new MMAdSdk.InitListener() {
                    @Override
                    public void onSuccess() {
                        initResult(SDK_INIT_SUCCESS);
                    }

                    @Override
                    public void onFailed(MMAdError error) {
                        Logger.log("Ad", "init error:" + error.errorCode + ", msg:" + error.errorMessage);
                        initResult(SDK_INIT_FAILED);
                    }
                });
    }

    private static void initResult(String event) {
        // Names the callback interface and field to Utils, which picks the method by the event
        // value.
        Utils.invokeCallback("AdSdkCallback", XiaomiSdk.getAdSdkCallback(), "adSdkCallback", event);
    }

    @Override
    public void showAd(String key) {
        // Orientation 0 gives the portrait splash screen.
        showAd(key, 0);
    }

    /** Splash ad: orientation 0 portrait, else landscape. */
    @Override
    public void showAd(String key, int orientation) {
        String id = posId(AdType.splash, key);
        Activity a = Utils.getActivity();
        // With no key and no configured splash id, nothing starts and no failure event is sent.
        if (!TextUtils.isEmpty(id))
            a.startActivity(orientation == 0 ? SplashActivity.createIntent(a, id) : SplashHorActivity.createIntent(a, id));
    }

    /** Removes the banner. */
    @Override
    public void closeAd(String key) {
        // An empty key removes the banner at the first configured banner id, matching how show
        // tagged it.
        remove(Kind.BANNER, key);
    }

    /** Shows the template ad at position. */
    @Override
    public void closeAd(String key, int position) {
        // Shows one template ad with no offset; only position is used for placement.
        show(Kind.TEMPLATE, key, 1, gravity(position), 0, 0, new MMAdConfig());
    }

    @Override
    public void closeTemplateAd(String key) {
        remove(Kind.TEMPLATE, key);
    }

    @Override
    public void showAd(AdType type) {
        // The empty key makes posId fall back to the first configured id for the type.
        showAd(type, "", null);
    }

    @Override
    public void showAd(AdType type, String key) {
        showAd(type, key, null);
    }

    @Override
    public void showAd(AdType type, HashMap<Object, Object> extras) {
        showAd(type, "", extras);
    }

    /** Banner (extra "gravity", bottom by default), reward video or full-screen video. */
    @Override
    public void showAd(AdType type, String key, HashMap<Object, Object> extras) {
        // The gravity extra must hold an Integer gravity value.
        Object gravity = extras == null ? null : extras.get("gravity");
        // Any type other than banner or rewardVideo is shown as a full-screen video.
        Kind k = type == AdType.banner ? Kind.BANNER : type == AdType.rewardVideo ? Kind.REWARD : Kind.FULL;
        show(k, key, 1, gravity == null ? Gravity.BOTTOM : (Integer) gravity, 0, 0, new MMAdConfig());
    }

    @Override
    public void closeAd(AdType type) {
        closeAd(type, "");
    }

    /** loadFeed: a feed ad at the bottom. */
    @Override
    public void closeAd(AdType type, String key) {
        // The type is ignored; the feed id comes from key or the first configured feed id.
        show(Kind.FEED, key, 1, Gravity.BOTTOM, 0, 0, new MMAdConfig());
    }

    /** Removes that feed. */
    @Override
    public void showFeed(FeedType feedType, String key) {
        // Fires that feed's remove event only if a box with its tag is on screen.
        remove(Kind.of(feedType), key);
    }

    @Override
    public void showFeed(FeedType feedType, String key, boolean isRight) {
        // isRight is not used.
        showFeed(feedType, key);
    }

    /** Large picture feed: the position comes second. */
    @Override
    public void showFeed(String key, FeedType feedType, int unused, int position, int x, int y) {
        // One ad with one text line and no spacing; unused is not used.
        feed(key, feedType, position, x, y, 1, 1, 0);
    }

    /** Interstitial feed of amount ads. */
    @Override
    public void showFeed(String key, FeedType feedType, int position, int x, int y, int lines, int amount) {
        // The amount ads stack in one column; only the first sends the show or fail event.
        feed(key, feedType, position, x, y, lines, amount, 0);
    }

    /** Banner feed: space px between the lines of ad text; the seventh number is unused (-1). */
    @Override
    public void showFeed(String key, FeedType feedType, int position, int x, int y, int lines, int unused, int space) {
        // Always a single ad, whatever the seventh number.
        feed(key, feedType, position, x, y, lines, 1, space);
    }

    @Override
    public void destroy() {
        ui(() -> {
            // Iterates over a copy because drop removes entries from views; the null event means
            // destroy sends no callbacks.
            for (String tag : new ArrayList<>(views.keySet()))
                drop(tag, null);
        });
    }

    private void feed(String key, FeedType feedType, int position, int x, int y, int lines, int amount, int space) {
        // A fresh config on each call; only the large picture feed sets an image height.
        MMAdConfig c = new MMAdConfig();
        c.textLines = lines;
        c.textSpacing = space;
        if (feedType == FeedType.largePic)
            c.imageHeight = 480;
        show(Kind.of(feedType), key, amount, gravity(position), x, y, c);
    }

    /** Position 1 top, 2 centre, else bottom. */
    private static int gravity(int position) {
        // Example: 0 or 3 both give BOTTOM.
        return position == 1 ? Gravity.TOP : position == 2 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
    }

    /** The key, or with none the first configured id of the type ("" when there is none). */
    private static String posId(AdType type, String key) {
        // A given key is used as is, even if it is not in the config.
        if (!TextUtils.isEmpty(key))
            return key;
        String[] ids = ConfigManager.getInstance().getPosIds(type);
        // A null or empty list from the config gives "", which show turns into the fail event.
        return ids == null || ids.length == 0 ? "" : ids[0];
    }

    private static void ui(Runnable r) {
        // show, remove and destroy post their view changes through here.
        Utils.getActivity().runOnUiThread(r);
    }

    /**
     * Shows count ads of kind k in a column at gravity in the game's content view, shifted by x/y
     * px. It replaces the same ad already shown.
     */
    private void show(Kind k, String key, int count, int gravity, int x, int y, MMAdConfig c) {
        String id = posId(k.type, key);
        // No id at all: the fail event fires at once and no box is added.
        if (TextUtils.isEmpty(id)) {
            Utils.invokeAdCallback(k.fail);
            return;
        }
        // Example: BANNER with id "123" gives "BANNER123", so the same kind and id replace each
        // other while other ids sit side by side.
        String tag = k + id;
        boolean video = k == Kind.REWARD || k == Kind.FULL;
        // Videos get a full-height box and a loading dialog until the load succeeds or fails.
        int height = video ? MATCH : WRAP;
        ui(() -> {
            Activity a = Utils.getActivity();
            // The old box is dropped silently, with no remove event.
            drop(tag, null);
            LinearLayout box = new LinearLayout(a);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setTranslationX(x);
            box.setTranslationY(y);
            ((ViewGroup) a.findViewById(android.R.id.content)).addView(box,
                    new FrameLayout.LayoutParams(MATCH, height, gravity));
            // Registered before loading so onAdFailed and onAdClosed can find the box by tag.
            views.put(tag, box);
            if (video)
                LoadingDialog.getInstance().show();
            for (int i = 0; i < count; i++)
                load(k, id, tag, i == 0, box, c, video);
        });
    }

    /** Loads one ad into box; the first ad of a column fires the show and show-failed events. */
    private void load(Kind k, String id, String tag, boolean first, ViewGroup box, MMAdConfig c, boolean video) {
        Activity a = Utils.getActivity();
        // All three feed kinds and FEED load as MMFeedAd.
        MMBaseAd ad = k == Kind.BANNER ? new MMAdBanner(a, id) : k == Kind.REWARD ? new MMRewardVideoAd(a, id)
                : k == Kind.FULL ? new MMFullScreenVideoAd(a, id)
                : k == Kind.TEMPLATE ? new MMTemplateAd(a, id) : new MMFeedAd(a, id);
        ad.load(c, new MMAdListener() {
            @Override
            public void onAdLoaded() {
                if (video)
                    LoadingDialog.getInstance().dismiss();
                track(BmsUtils.BmsAct.AdFill, id, k.type);
                // The ad draws itself into the shared box.
                ad.show(box);
            }

            @Override
            public void onAdFailed(MMAdError error) {
                if (video)
                    LoadingDialog.getInstance().dismiss();
                Logger.log("Ad", k + " error:" + error.errorCode + ", msg:" + error.errorMessage);
                // Only the first ad's failure takes down the whole column and sends the fail
                // event; later failures are only logged.
                if (first) {
                    drop(tag, null);
                    Utils.invokeAdCallback(k.fail);
                }
            }

            @Override
            public void onAdShow() {
                track(BmsUtils.BmsAct.AdImpression, id, k.type);
                // Every impression is tracked, but only the first ad tells the game.
                if (first)
                    Utils.invokeAdCallback(k.show);
            }

            @Override
            public void onAdClicked() {
                track(BmsUtils.BmsAct.AdClick, id, k.type);
                // Only FULL and INTERSTITIAL_FEED have a click event.
                if (k.click != null)
                    Utils.invokeAdCallback(k.click);
            }

            @Override
            public void onAdReward() {
                // Sent for whatever kind reports a reward.
                Utils.invokeAdCallback(REWARD_VIDEO_COMPLETE);
            }

            @Override
            public void onAdClosed() {
                // Closing any one ad removes the whole column and sends userClose; if the box is
                // already gone, nothing is sent.
                drop(tag, k.userClose);
            }
        });
        // The request is tracked right after the load starts, before any listener result.
        track(BmsUtils.BmsAct.AdRequest, id, k.type);
    }

    private void remove(Kind k, String key) {
        // Builds the tag the same way show does, so the key must resolve to the same id.
        String tag = k + posId(k.type, key);
        ui(() -> drop(tag, k.remove));
    }

    /** Takes the views of tag off the screen; event only when there were some. */
    private void drop(String tag, String event) {
        // The entry leaves the map first, so a second drop of the same tag does nothing.
        View v = views.remove(tag);
        if (v == null)
            return;
        ((ViewGroup) v.getParent()).removeView(v);
        if (event != null)
            Utils.invokeAdCallback(event);
    }
}
