/*
 * Drives the launch screen through Start.launch against a config served by TestHost.serve, and
 * checks what the user sees and which screen starts next. The tests cover accepting consent, which
 * is saved, counted in the stat events and remembered on relaunch. They also cover asking again
 * after an app update, declining with a confirm step, and the links to the browser. Other cases
 * start the game at once: the config turns the dialog off, or no config URL is set. Each test
 * starts from TestHost.reset with an empty Umeng event log and stops the server afterwards.
 */
package com.mellador.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellador.TestHost;
import com.mellador.common.activity.BrowserActivity;
import com.mellador.common.utils.PrefUtils;
import com.mellador.server.ConfigServer;
import com.mellador.stat.StatSdk;
import com.mellador.xiaomi.R;
import com.mellador.xiaomi.Start;
import com.mellador.xiaomi.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen with the consent dialog, started from the launcher as a new user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void setUp() {
        TestHost.reset();
        // Clearing the log lets a test read its own first event at index 0.
        MobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        // Also runs after a test has already stopped the server itself, as the first test does.
        ConfigServer.stop();
    }

    private static String startedClass(android.app.Activity activity) {
        // getNextStartedActivity consumes the intent, so each start can be read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void assertStraightToTheGame(android.app.Activity splash) {
        // No msg view means the consent dialog was never shown.
        assertNull(splash.findViewById(R.id.msg));
        assertEquals(UnityPlayerActivity.class.getName(), startedClass(splash));
    }

    private static PackageInfo packageInfo() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Tests change this info's lastUpdateTime and meta-data to steer what the app reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void consentIsSavedStartsTheGameAndIsRemembered() throws Exception {
        TestHost.serve(TestHost.CONSENT);
        // A snapshot, so the check counts only events sent by this launch.
        int sent = StatSdk.sent;
        android.app.Activity splash = Start.launch();
        TextView msg = splash.findViewById(R.id.msg);
        assertTrue(msg.getText().toString().contains("《用户协议》和《隐私政策》"));
        // The show event went to both stat modules and was flushed at once.
        assertTrue(StatSdk.sent > sent);
        assertTrue(MobclickAgent.events.get(0).startsWith("privacy_show"));

        // Accepting saves consent, starts the game and finishes the launch screen.
        splash.findViewById(R.id.union_btn_sure).performClick();
        assertTrue(CommonSdk.isPrivacyAccept());
        assertEquals(UnityPlayerActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
        assertEquals("privacy_action {tab=确定}", MobclickAgent.events.get(1));

        // With the server stopped no config can load, and the relaunch must still go straight to
        // the game.
        ConfigServer.stop();
        assertStraightToTheGame(Start.launch());
    }

    @Test
    public void consentIsAskedAgainAfterAnUpdate() throws Exception {
        TestHost.serve(TestHost.CONSENT);
        // A saved update time of 1000 against a current 2000 differs, so the dialog shows again
        // and 2000 is stored.
        PrefUtils.putBoolean("PRIVACY_KEY", true);
        PrefUtils.saveLastUpdateTime(1000);
        packageInfo().lastUpdateTime = 2000;
        assertNotNull(Start.launch().findViewById(R.id.msg));
        assertEquals(2000, PrefUtils.getLastUpdateTime());
    }

    @Test
    public void linksOpenTheBrowserOnTheirUrls() throws Exception {
        TestHost.serve(TestHost.CONSENT);
        android.app.Activity splash = Start.launch();
        TextView msg = splash.findViewById(R.id.msg);
        Spanned text = (Spanned) msg.getText();
        List<String> urls = new ArrayList<>();
        // Spans come in text order: the terms link first, then the privacy link.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(msg);
            // Each click starts one BrowserActivity, read right away before the next span.
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            urls.add(intent.getStringExtra("url"));
        }
        assertEquals(Arrays.asList("http://127.0.0.1/t", "http://127.0.0.1/p"), urls);

        Intent browse = new Intent(splash, BrowserActivity.class).putExtra("url", urls.get(0));
        // setup() runs onCreate, so the WebView has already been given the URL.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        // setContentView made the WebView the only child of the content view.
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/t", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void declineAsksToConfirmThenReturnsOrCloses() throws Exception {
        TestHost.serve(TestHost.CONSENT);
        android.app.Activity splash = Start.launch();
        // The first decline only opens a confirm dialog; its sure button returns to consent
        // without finishing.
        splash.findViewById(R.id.union_btn_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.union_btn_sure).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.union_btn_cancel).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel in the confirm dialog closes the launch screen without saving consent or starting
        // any screen.
        again.findViewById(R.id.union_btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(CommonSdk.isPrivacyAccept());
        assertNull(startedClass(splash));
    }

    @Test
    public void withoutTheDialogTheGameStartsAtOnce() throws Exception {
        // privacyOpen 0 means no dialog, so the game starts at once.
        TestHost.serve("{\"privacyOpen\":0}");
        assertStraightToTheGame(Start.launch());
    }

    @Test
    public void withoutAConfigUrlTheGameStarts() throws Exception {
        // Without the key getConfigUrl returns "", so no config loads; the game must still start.
        packageInfo().applicationInfo.metaData.remove("CONFIG_URL");
        assertStraightToTheGame(Start.launch());
    }

    @Test
    public void aPackageWithoutALauncherHasNoEntry() {
        // A package with no activities, so no launcher entry can resolve.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(other);
        assertNull(Utils.getLauncherActivityName("com.other", app));
    }

    @Test
    public void horizontalSettingLaysTheButtonsSideBySide() throws Exception {
        TestHost.serve(TestHost.CONSENT);
        // Set before launch, since the dialog reads it when it lays out its buttons.
        packageInfo().applicationInfo.metaData.putString("PRIVACY_BUTTON", "horizontal");
        LinearLayout buttons = Start.launch().findViewById(R.id.ll_bottom_btn);
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
    }
}
