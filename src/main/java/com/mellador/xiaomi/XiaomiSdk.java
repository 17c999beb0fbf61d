/*
 * Static facade the game calls to drive ads and manage listeners. It holds three callback slots
 * that register and unregister methods set and clear, a debug flag, and one AdApi controller that
 * init creates if absent and initializes once. Each ad method reaches the controller only while
 * adController is non-null, delegating to an overload of showAd, closeAd, showFeed or
 * closeTemplateAd and filling defaults such as an empty type string, 0 for orientation or
 * position, and 1 for spacing. Some feed styles are refused in landscape with a toast instead of
 * an ad.
 */
package com.mellador.xiaomi;

import android.content.res.Configuration;
import android.widget.Toast;

import com.mellador.xiaomi.ad.Ad;
import com.mellador.xiaomi.api.AdApi;
import com.mellador.xiaomi.callback.AdSdkCallback;
import com.mellador.xiaomi.callback.AppStatusCallback;
import com.mellador.xiaomi.callback.XiaomiAdCallback;
import com.mellador.xiaomi.utils.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.HashMap;

public class XiaomiSdk {

    /**
     * Each callback slot holds at most one listener; registering replaces the previous one, and
     * getters return null after unregistering, as read by XiaomiApplication's lifecycle observer.
     */
    public static XiaomiAdCallback xiaomiAdCallback;
    public static AdSdkCallback adSdkCallback;
    public static AppStatusCallback appStatusCallback;
    /**
     * Set by init only when still null, so a controller assigned beforehand is kept and
     * initialized instead of a new Ad.
     */
    public static AdApi adController;
    public static boolean debugMode;
    /**
     * Set only after adController.init returns, so if that call throws, a later init tries again.
     */
    public static boolean initialized = false;

    public static AdSdkCallback getAdSdkCallback() {
        return adSdkCallback;
    }

    public static AppStatusCallback getAppStatusCallback() {
        return appStatusCallback;
    }

    public static XiaomiAdCallback getXiaomiAdCallback() {
        return xiaomiAdCallback;
    }

    /**
     * Returns an empty string when the SDK has no account info, otherwise the account uid.
     */
    public static String getXiaomiId() {
        if (MiCommplatform.getInstance().getMiAccountInfo() == null)
            return "";
        return MiCommplatform.getInstance().getMiAccountInfo().getUid();
    }

    /**
     * Synchronized with the initialized flag so repeated or concurrent calls, such as privacy
     * acceptance more than once, initialize the controller only once.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        if (adController == null)
            adController = new Ad();
        adController.init();
        initialized = true;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * The splash overloads default to an empty offset string and orientation 0, all ending in
     * showAd(String, int).
     */
    public static void loadAndShowSplash() {
        loadAndShowSplash("", 0);
    }

    public static void loadAndShowSplash(String offsetBottom) {
        loadAndShowSplash(offsetBottom, 0);
    }

    public static void loadAndShowSplash(int orientation) {
        loadAndShowSplash("", orientation);
    }

    public static void loadAndShowSplash(String offsetBottom, int orientation) {
        if (adController != null)
            adController.showAd(offsetBottom, orientation);
    }

    /**
     * Delegates to closeAd with AdType.feed and the given type.
     */
    public static void loadFeed(String type) {
        if (adController != null)
            adController.closeAd(Ad.AdType.feed, type);
    }

    /**
     * Assigning null here has the same effect as unregisterAdSdkCallback.
     */
    public static void registerAdSdkCallback(AdSdkCallback callback) {
        adSdkCallback = callback;
    }

    public static void registerAppStatusCallback(AppStatusCallback callback) {
        appStatusCallback = callback;
    }

    public static void registerXiaomiAdCallback(XiaomiAdCallback callback) {
        xiaomiAdCallback = callback;
    }

    /**
     * Defaults the type to an empty string.
     */
    public static void removeBanner() {
        removeBanner("");
    }

    /**
     * Uses the single-string closeAd overload.
     */
    public static void removeBanner(String type) {
        if (adController != null)
            adController.closeAd(type);
    }

    /**
     * The banner, interstitial and large-picture remove methods each call the two-argument
     * showFeed with their FeedType, defaulting the type to an empty string.
     */
    public static void removeBannerFeed() {
        if (adController != null)
            adController.showFeed(Ad.FeedType.banner, "");
    }

    public static void removeBannerFeed(String type) {
        if (adController != null)
            adController.showFeed(Ad.FeedType.banner, type);
    }

    public static void removeInterstitialFeed() {
        if (adController != null)
            adController.showFeed(Ad.FeedType.interstitial, "");
    }

    public static void removeInterstitialFeed(String type) {
        if (adController != null)
            adController.showFeed(Ad.FeedType.interstitial, type);
    }

    public static void removeLargePicFeed() {
        if (adController != null)
            adController.showFeed(Ad.FeedType.largePic, "");
    }

    public static void removeLargePicFeed(String type) {
        if (adController != null)
            adController.showFeed(Ad.FeedType.largePic, type);
    }

    /**
     * Defaults the type to an empty string before calling closeTemplateAd.
     */
    public static void removeTemplateAd() {
        removeTemplateAd("");
    }

    public static void removeTemplateAd(String type) {
        if (adController != null)
            adController.closeTemplateAd(type);
    }

    public static void setDebugMode(boolean debugMode) {
        XiaomiSdk.debugMode = debugMode;
    }

    /**
     * Without a type, the single-argument showAd overload is used rather than passing an empty
     * string.
     */
    public static void showBanner() {
        if (adController != null)
            adController.showAd(Ad.AdType.banner);
    }

    public static void showBanner(String type) {
        if (adController != null)
            adController.showAd(Ad.AdType.banner, type);
    }

    /**
     * Gravity is boxed into an extra map under the key "gravity" and handed to showAd; the
     * controller decides how to use it.
     */
    public static void showBanner(int gravity) {
        if (adController != null) {
            HashMap<Object, Object> extra = new HashMap<Object, Object>();
            extra.put("gravity", gravity);
            adController.showAd(Ad.AdType.banner, extra);
        }
    }

    public static void showBanner(String type, int gravity) {
        if (adController != null) {
            HashMap<Object, Object> extra = new HashMap<Object, Object>();
            extra.put("gravity", gravity);
            adController.showAd(Ad.AdType.banner, type, extra);
        }
    }

    /**
     * Spacing defaults to 1.
     */
    public static void showBannerFeed(int position, int xCoordinate, int yCoordinate, int lineNumber) {
        showBannerFeed(position, xCoordinate, yCoordinate, lineNumber, 1);
    }

    /**
     * The landscape check is skipped when no activity is tracked. Example: in landscape, position
     * 2 shows a toast and returns, while position 1 reaches the controller; in portrait any
     * position does.
     */
    public static void showBannerFeed(int position, int xCoordinate, int yCoordinate, int lineNumber, int space) {
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && position == 2) {
            // The toast is posted with runOnUiThread because callers may be on another thread; its
            // text says this style is not supported in landscape.
            Utils.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getActivity(), "横屏不支持该样式", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Banner feeds pass -1 in the slot where interstitial feeds pass their amount, followed by
        // the spacing.
        if (adController != null)
            adController.showFeed("", Ad.FeedType.banner, position, xCoordinate, yCoordinate, lineNumber, -1, space);
    }

    public static void showBannerFeed(String type, int position, int xCoordinate, int yCoordinate, int lineNumber) {
        showBannerFeed(type, position, xCoordinate, yCoordinate, lineNumber, 1);
    }

    /**
     * Same landscape rule and argument layout as the untyped overload, with the caller's type
     * instead of an empty string.
     */
    public static void showBannerFeed(String type, int position, int xCoordinate, int yCoordinate, int lineNumber, int space) {
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && position == 2) {
            Utils.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getActivity(), "横屏不支持该样式", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (adController != null)
            adController.showFeed(type, Ad.FeedType.banner, position, xCoordinate, yCoordinate, lineNumber, -1, space);
    }

    /**
     * Full-screen video uses AdType.fullScreenVideo with the no-type or typed showAd overload.
     */
    public static void showFullScreen() {
        if (adController != null)
            adController.showAd(Ad.AdType.fullScreenVideo);
    }

    public static void showFullScreen(String type) {
        if (adController != null)
            adController.showAd(Ad.AdType.fullScreenVideo, type);
    }

    /**
     * Unlike banner feeds, interstitial feeds have no landscape check and pass amount with no
     * spacing argument.
     */
    public static void showInterstitialFeed(int position, int xCoordinate, int yCoordinate, int lineNumber, int amount) {
        if (adController != null)
            adController.showFeed("", Ad.FeedType.interstitial, position, xCoordinate, yCoordinate, lineNumber, amount);
    }

    public static void showInterstitialFeed(String type, int position, int xCoordinate, int yCoordinate, int lineNumber, int amount) {
        if (adController != null)
            adController.showFeed(type, Ad.FeedType.interstitial, position, xCoordinate, yCoordinate, lineNumber, amount);
    }

    /**
     * Large-picture feeds are refused in landscape for every position, not only position 2.
     */
    public static void showLargeFeed(int position, int xCoordinate, int yCoordinate) {
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Utils.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getActivity(), "横屏不支持该样式", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Arguments reach showFeed as 0, then position, x and y, so position occupies the second
        // numeric slot.
        if (adController != null)
            adController.showFeed("", Ad.FeedType.largePic, 0, position, xCoordinate, yCoordinate);
    }

    public static void showLargeFeed(String type, int position, int xCoordinate, int yCoordinate) {
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Utils.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getActivity(), "横屏不支持该样式", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (adController != null)
            adController.showFeed(type, Ad.FeedType.largePic, 0, position, xCoordinate, yCoordinate);
    }

    /**
     * Reward video uses AdType.rewardVideo with the no-type or typed showAd overload.
     */
    public static void showRewardVideo() {
        if (adController != null)
            adController.showAd(Ad.AdType.rewardVideo);
    }

    public static void showRewardVideo(String type) {
        if (adController != null)
            adController.showAd(Ad.AdType.rewardVideo, type);
    }

    /**
     * Template overloads default to an empty ad unit and position 0, all ending in closeAd(String,
     * int).
     */
    public static void showTemplateAd() {
        showTemplateAd("", 0);
    }

    public static void showTemplateAd(int position) {
        showTemplateAd("", position);
    }

    public static void showTemplateAd(String adUnit) {
        showTemplateAd(adUnit, 0);
    }

    public static void showTemplateAd(String adUnit, int position) {
        if (adController != null)
            adController.closeAd(adUnit, position);
    }

    /**
     * Unregistering only clears the slot; nothing here checks whether a callback was registered
     * first.
     */
    public static void unregisterAdSdkCallback() {
        adSdkCallback = null;
    }

    public static void unregisterAppStatusCallback() {
        appStatusCallback = null;
    }

    public static void unregisterXiaomiAdCallback() {
        xiaomiAdCallback = null;
    }

}
