package com.mellador.xiaomi;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.mellador.TestHost;
import com.mellador.common.CommonSdk;
import com.mellador.server.ConfigServer;
import com.mellador.xiaomi.callback.AdSdkCallback;
import com.mellador.xiaomi.callback.AppStatusCallback;
import com.mellador.xiaomi.callback.XiaomiAdCallback;
import com.mellador.xiaomi.core.EventNames;
import com.mellador.xiaomi.core.Logger;
import com.mellador.xiaomi.utils.Utils;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel application: consent to sign-in and ads, exit, foreground/background, the
 * package-manager guard and the delivery of events to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * Holds callback method names in call order. JUnit builds a new test instance per method, so
     * each test starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int button) {
        // Always the most recently created dialog, so a dialog that replaces another is the one
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> lines.add(item.msg));
        return lines;
    }

    @Test
    public void packageManagerGuardAnswersNullBeforeConsent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiaomiApplication);
        // The application has put its own IPackageManager in ActivityThread's static
        // sPackageManager field.
        IPackageManager guarded = ReflectionHelpers.getStaticField(ActivityThread.class, "sPackageManager");
        assertFalse(CommonSdk.isPrivacyAccept());
        // Until privacy consent is given, the guard answers an activity query with null.
        assertNull(guarded.queryIntentActivities(new Intent(Intent.ACTION_MAIN), null, 0L, 0));
    }

    @Test
    public void consentSignsInAndInitialisesTheAdsInTheGame() throws Exception {
        XiaomiSdk.registerAdSdkCallback(TestHost.recorder(AdSdkCallback.class, calls));
        TestHost.serve(TestHost.CONSENT);
        // launch waits up to 100 rounds of 50 ms for the consent message view to appear or for the
        // screen to finish. The config is therefore already in hand when the server stops on the
        // next line.
        Activity splash = Start.launch();
        ConfigServer.stop();
        splash.findViewById(R.id.union_btn_sure).performClick();
        // No sign-in on the launch screen itself.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The intent that the consent button started is used to build the game activity.
        Intent game = shadowOf(splash).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();
        idle();
        assertTrue(MiCommplatform.getInstance().userAgreed);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels the sign-in. The code expects the cancel result -12 to open
        // a new dialog rather than reuse the old one.
        click(DialogInterface.BUTTON_NEGATIVE);
        // A cancelled sign-in (-12) is asked again.
        assertNotSame(login, ShadowAlertDialog.getLatestAlertDialog());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MiCommplatform.getInstance().getMiAccountInfo().getUid(), XiaomiSdk.getXiaomiId());
        assertTrue(XiaomiSdk.initialized);
        assertEquals(Collections.singletonList("onSdkInitSuccess"), calls);

        // Pausing and resuming the game must not open another dialog once sign-in has succeeded.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().resume();
        idle();
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backInTheGameOpensTheExitDialog() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returns true because the back key is consumed; the exit dialog itself is shown through
        // the looper.
        assertTrue(game.getWindow().getCallback().dispatchKeyEvent(back));
        idle();
        // The negative button leaves the process alive; the positive one, pressed after a second
        // back, kills it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        game.getWindow().getCallback().dispatchKeyEvent(back);
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backgroundAndForegroundReachTheCallbackElseTheEngine() {
        // ProcessLifecycleOwner only reports process start and stop once this provider is set up
        // under the package's lifecycle-process authority.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.mellador.xiaomi.lifecycle-process");
        XiaomiSdk.registerAppStatusCallback(TestHost.recorder(AppStatusCallback.class, calls));
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.pause().stop();
        // The process stop is dispatched after a short delay, so the looper is advanced one second
        // to let it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each application that Robolectric created in this run observes the process.
        assertTrue(calls.contains(EventNames.BACKGROUND));
        assertFalse(calls.contains(EventNames.FOREGROUND));
        controller.restart().resume();
        assertTrue(calls.contains(EventNames.FOREGROUND));

        // With no callback, the background event goes to Unity. UnityPlayer logs gameObject
        // "appStatusCallback", method "onBackground" and an empty value as
        // "appStatusCallback.onBackground()".
        XiaomiSdk.unregisterAppStatusCallback();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logs("Unity").contains("appStatusCallback.onBackground()"));
    }

    @Test
    public void eventsReachTheCallbackElseUnityElseCocos() {
        List<String> lines = new ArrayList<>();
        // Logger's listener is static, so it is cleared again at the end of the test.
        Logger.setListener(lines::add);
        // Building the Unity activity sets UnityPlayer.currentActivity, which the engine delivery
        // below depends on.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        XiaomiSdk.registerXiaomiAdCallback(TestHost.recorder(XiaomiAdCallback.class, calls));
        // While a callback is registered, the event reaches it as the single method call
        // onBannerShow.
        Utils.invokeAdCallback(EventNames.BANNER_SHOW);
        assertEquals(Collections.singletonList("onBannerShow"), calls);

        XiaomiSdk.unregisterXiaomiAdCallback();
        Utils.invokeAdCallback(EventNames.BANNER_SHOW);
        assertTrue(logs("Unity").contains("xiaomiAdCallback.onBannerShow()"));
        // Each line that Logger writes reaches its listener.
        assertTrue(lines.get(lines.size() - 1).contains("function:onBannerShow"));

        // Switches the static platform to Cocos and starts a Cocos activity, so delivery goes
        // through evalString under the "Cocos" tag.
        Utils.platform = Utils.GamePlatform.CocosCreator;
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        Utils.invokeAdCallback(EventNames.BANNER_SHOW);
        assertTrue(logs("Cocos").contains("evalString xiaomiAdCallback.onBannerShow()"));
        Logger.setListener(null);
    }
}
