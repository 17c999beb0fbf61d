package com.mellador.xiaomi.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellador.stat.core.StatAgent;
import com.mellador.xiaomi.R;
import com.mellador.TestHost;
import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.callback.AdSdkCallback;
import com.mellador.xiaomi.callback.XiaomiAdCallback;
import com.mellador.xiaomi.core.ConfigManager;
import com.mellador.xiaomi.core.LoadingDialog;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.onetrack.OneTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import f.b.a.a.g_2;

/** The ad facade called as a game calls it, with the game's entry activity up. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Each callback method name invoked on the proxy, in order, across both interfaces.
     */
    private final List<String> got = new ArrayList<>();
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;
    private ViewGroup content;

    @Before
    public void setUp() {
        TestHost.reset();
        XiaomiSdk.debugMode = true;
        // Dropping the cached config keeps the emptied banner ids set in
        // typeWithoutPositionIdFailsWithoutRequest from reaching later tests.
        ConfigManager.instance = null;
        // Without this the loading dialog would stay bound to a previous test's activity.
        LoadingDialog.getInstance().dialog = null;
        StatAgent.events.clear();
        OneTrack.events.clear();
        // One proxy serves both interfaces, so their calls interleave in a single list in true
        // order.
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{XiaomiAdCallback.class, AdSdkCallback.class}, (p, m, a) -> {
                    got.add(m.getName());
                    return null;
                });
        XiaomiSdk.registerXiaomiAdCallback((XiaomiAdCallback) callback);
        XiaomiSdk.registerAdSdkCallback((AdSdkCallback) callback);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        // The ad views are looked up under the activity's content frame.
        content = game.findViewById(android.R.id.content);
        XiaomiSdk.init();
    }

    @After
    public void tearDown() {
        // These fields are static; clearing them stops this test's proxy from receiving another
        // test's events.
        XiaomiSdk.xiaomiAdCallback = null;
        XiaomiSdk.adSdkCallback = null;
        XiaomiSdk.debugMode = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> find(ViewGroup in, String text) {
        ArrayList<View> out = new ArrayList<>();
        // Matches each TextView whose text contains the given text, ignoring case, in depth-first
        // order.
        in.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /** Taps the close control "×", or the ad whose word is text. */
    private void tap(String text) {
        // Takes the first match; with several ads of one kind this is the first in the tree.
        View v = find(content, text).get(0);
        (text.equals("×") ? v : (View) v.getParent()).performClick();
    }

    /** The column that holds the ad whose word is text. */
    private View box(String text) {
        // The word's view sits in the ad, and the ad sits in the column whose layout params carry
        // the gravity.
        return (View) find(content, text).get(0).getParent().getParent();
    }

    private static int gravity(View box) {
        // The column must be a direct child of a FrameLayout for this cast to hold.
        return ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity;
    }

    private void assertStats(String... lines) {
        // Checks substrings of the whole joined list, so a fragment such as "ad_fill" is enough
        // and order is not checked.
        for (String line : lines)
            assertTrue(line + " in " + StatAgent.events, StatAgent.events.toString().contains(line));
    }

    @Test
    public void initReportsSuccessWithDebugFlagAndStartsOneTrack() {
        assertEquals(Arrays.asList("onSdkInitSuccess"), got);
        assertTrue(g_2.a().a);

        XiaomiSdk.showBanner();
        idle();
        // showBanner with no key uses the default banner id banner_pos_1, and one ad_show event is
        // tracked for it.
        assertEquals("[ad_show {pos_id=banner_pos_1}]", OneTrack.events.toString());
    }

    @Test
    public void splashOpensScreenByOrientationAndShowsPlaceholder() {
        // An argument of 1 opens the landscape splash screen; 0 opens the portrait one and passes
        // the default splash id in the intent.
        XiaomiSdk.loadAndShowSplash(1);
        assertEquals(SplashHorActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        XiaomiSdk.loadAndShowSplash(0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash_pos_1", intent.getStringExtra(SplashActivity.EXTRA_POS_ID));

        // The placeholder is only added once the posted load runs in idle.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        assertEquals(1, find(splash.findViewById(R.id.splash_container), "开屏广告").size());
        assertStats("ad_request 广告请求 {pos_id=splash_pos_1, ad_type=splash}", "ad_fill", "ad_impression");
    }

    @Test
    public void bannerShowsAtBottomTracksAndRemoves() {
        XiaomiSdk.showBanner();
        idle();
        // With no gravity given, the banner sits at the bottom.
        assertEquals(Gravity.BOTTOM, gravity(box("横幅广告")));
        // Tapping the ad is what adds the ad_click line.
        tap("横幅广告");
        assertStats("ad_request 广告请求 {pos_id=banner_pos_1, ad_type=banner}", "ad_fill 广告填充",
                "ad_impression 广告展示", "ad_click 广告点击");

        XiaomiSdk.removeBanner();
        assertTrue(find(content, "横幅广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onBannerShow", "onBannerRemove"), got);
    }

    @Test
    public void explicitKeyAndGravityAreUsed() {
        XiaomiSdk.showBanner("my_pos", Gravity.TOP);
        idle();
        assertEquals(Gravity.TOP, gravity(box("横幅广告")));
        assertStats("pos_id=my_pos");

        XiaomiSdk.removeBanner();
        // removeBanner with no key only targets the default id, so the banner shown under my_pos
        // stays until it is removed by its own key.
        assertEquals(1, find(content, "横幅广告").size());
        XiaomiSdk.removeBanner("my_pos");
        assertTrue(find(content, "横幅广告").isEmpty());
    }

    @Test
    public void rewardVideoLoadsBehindLoadingDialogAndRewardsOnClose() {
        XiaomiSdk.showRewardVideo();
        // The loading dialog covers the load, which only completes when the looper is drained.
        assertTrue(LoadingDialog.getInstance().dialog.isShowing());
        idle();
        assertFalse(LoadingDialog.getInstance().dialog.isShowing());
        assertEquals(1, find(content, "激励视频广告").size());

        // Closing with the close control reports completion before close, as the expected list
        // shows.
        tap("×");
        assertTrue(find(content, "激励视频广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onRewardVideoShow", "onRewardVideoComplete",
                "onRewardVideoClose"), got);

        // The game's activity is recreated: the dialog shows again, in the new one.
        controller.recreate();
        XiaomiSdk.showRewardVideo();
        assertSame(controller.get(), ((ContextWrapper) LoadingDialog.getInstance().dialog.getContext()).getBaseContext());
        idle();
    }

    @Test
    public void fullScreenVideoReportsShowClickAndClose() {
        XiaomiSdk.showFullScreen();
        idle();
        tap("全屏视频广告");
        tap("×");
        assertTrue(find(content, "全屏视频广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onInterstitialShow", "onInterstitialClick",
                "onInterstitialClose"), got);
    }

    @Test
    public void feedsShowAtTheirPositionsAndRemove() {
        // The five feed views are one banner feed, three interstitial feeds and one large feed.
        // This is borne out by the interstitial column's three children and the bottom column at
        // index 4. The banner feed at position 1 gets gravity top, a translation of 10 and 20, and
        // 2 text lines.
        XiaomiSdk.showBannerFeed(1, 10, 20, 2, 5);
        XiaomiSdk.showInterstitialFeed(2, 0, 0, 1, 3);
        XiaomiSdk.showLargeFeed(3, 0, 0);
        idle();
        List<View> feeds = find(content, "信息流广告");
        assertEquals(5, feeds.size());
        View banner = (View) feeds.get(0).getParent().getParent();
        assertEquals(Gravity.TOP, gravity(banner));
        assertEquals(10f, banner.getTranslationX(), 0);
        assertEquals(20f, banner.getTranslationY(), 0);
        assertEquals(2, ((TextView) feeds.get(0)).getMaxLines());
        View interstitial = (View) feeds.get(1).getParent().getParent();
        assertEquals(Gravity.CENTER_VERTICAL, gravity(interstitial));
        assertEquals(3, ((ViewGroup) interstitial).getChildCount());
        assertEquals(Gravity.BOTTOM, gravity((View) feeds.get(4).getParent().getParent()));

        ((View) feeds.get(1).getParent()).performClick();
        XiaomiSdk.removeBannerFeed();
        XiaomiSdk.removeInterstitialFeed();
        XiaomiSdk.removeLargePicFeed();
        assertTrue(find(content, "信息流广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onBannerFeedShow", "onInterstitialFeedShow",
                "onLargeFeedShow", "onInterstitialFeedClick", "onBannerFeedRemove", "onInterstitialFeedRemove",
                "onLargeFeedRemove"), got);
    }

    @Test
    public void closeControlsOfFeedsFireTheirCloseEvents() {
        XiaomiSdk.loadFeed("");
        idle();
        // Closing the feed from loadFeed fires onFeedClose.
        tap("×");
        // Closing a banner feed by its own control fires onUserCloseBannerFeed, not
        // onBannerFeedRemove.
        XiaomiSdk.showBannerFeed(3, 0, 0, 1, 0);
        idle();
        tap("×");
        assertTrue(find(content, "信息流广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onFeedShow", "onFeedClose", "onBannerFeedShow",
                "onUserCloseBannerFeed"), got);
    }

    @Test
    public void templateAdShowsAtPositionAndRemoves() {
        // Position 1 places the template ad at the top.
        XiaomiSdk.showTemplateAd(1);
        idle();
        assertEquals(Gravity.TOP, gravity(box("模板广告")));
        XiaomiSdk.removeTemplateAd();
        assertTrue(find(content, "模板广告").isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onTemplateAdShow", "onTemplateAdClose"), got);
    }

    @Test
    public void typeWithoutPositionIdFailsWithoutRequest() {
        // Loads the config first so the emptied id list is not replaced when it is next read.
        ConfigManager.getInstance().getPosIds(Ad.AdType.banner);
        ConfigManager.getInstance().config.bannerPosId = new String[0];
        // With no banner id, the show fails at once: no ad, no stat request, only
        // onBannerShowFailed.
        XiaomiSdk.showBanner();
        idle();
        assertTrue(find(content, "横幅广告").isEmpty());
        assertTrue(StatAgent.events.isEmpty());
        assertEquals(Arrays.asList("onSdkInitSuccess", "onBannerShowFailed"), got);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeRefusesLargeAndCentredBannerFeeds() {
        XiaomiSdk.showLargeFeed(1, 0, 0);
        assertEquals("横屏不支持该样式", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees a toast from the banner feed call, not the earlier one.
        ShadowToast.reset();
        // In landscape the banner feed at position 2 is refused in the same way as the large feed.
        XiaomiSdk.showBannerFeed(2, 0, 0, 1);
        assertEquals("横屏不支持该样式", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(find(content, "信息流广告").isEmpty());
    }
}
