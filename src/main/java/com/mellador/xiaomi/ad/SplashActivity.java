/*
 * Shows a full-screen splash ad for a placement ID passed in the launching intent, and closes
 * itself when the ad ends. onCreate reads the ID, builds the MMAdSplash and calls loadAd, which
 * configures the ad and registers a listener. That listener and the lifecycle methods share the
 * resumed flag to decide when to finish. Request, fill, impression and click are each reported
 * through Ad.track with the splash type.
 */
package com.mellador.xiaomi.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellador.xiaomi.R;
import com.mellador.xiaomi.core.Logger;
import com.mellador.xiaomi.utils.BmsUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashActivity extends Activity {
    public static final String EXTRA_POS_ID = "POS_ID_KEY";

    public MMAdSplash splashAd;
    public boolean resumed = false;
    public String posId;
    /**
     * Passed to the SDK as splashAdTimeOut in loadAd, so changing it after loadAd has no effect on
     * the current load.
     */
    public int timeoutMs = 1000;

    /**
     * Launch the activity through this method so the ID is stored under EXTRA_POS_ID, the key
     * onCreate reads.
     */
    public static Intent createIntent(Context context, String posId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_POS_ID, posId);
        return intent;
    }

    /**
     * Left empty so the back key cannot leave the splash while the ad is loading or showing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        posId = getIntent().getStringExtra(EXTRA_POS_ID);
        // A null or empty ID finishes the activity at once, before any ad object is created.
        if(TextUtils.isEmpty(posId)){
            finish();
            return;
        }
        splashAd = new MMAdSplash(this,posId);
        // The SDK object gets its onCreate call before load is called on it.
        splashAd.onCreate();
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is true only when a dismiss or skip arrived while the activity was paused. For
        // example, the user taps the ad and leaves (onPause sets false), the ad ends (the listener
        // sets true), and on return this finishes the splash.
        if (resumed) {
            finishActivity();
        }
        resumed = true;
    }

    private void loadAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.splashAdTimeOut = timeoutMs;
        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(findViewById(R.id.splash_container));
        MMAdSplash.SplashAdInteractionListener listener =
                new MMAdSplash.SplashAdInteractionListener() {
                    @Override
                    public void onAdDismissed() {
                        // If the activity is in front, it finishes now; otherwise the flag is set
                        // so the next onResume finishes it.
                        if (isResumed(SplashActivity.this)) {
                            finishActivity(SplashActivity.this);
                        } else {
                            setResumed(SplashActivity.this, true);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // A shown ad is counted as both a fill and an impression.
                        Ad.track(BmsUtils.BmsAct.AdFill,posId, Ad.AdType.splash);
                        Ad.track(BmsUtils.BmsAct.AdImpression,posId, Ad.AdType.splash);
                    }

                    @Override
                    public void onAdSkip() {
                        if (isResumed(SplashActivity.this)) {
                            finishActivity(SplashActivity.this);
                        } else {
                            setResumed(SplashActivity.this, true);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        Ad.track(BmsUtils.BmsAct.AdClick,posId, Ad.AdType.splash);
                    }

                    @Override
                    public void onError(MMAdError error) {
                        Logger.log("Splash", "error:" + error.errorCode + ", msg:" + error.errorMessage);
                        // Any load or show error logs the code and message and then closes the
                        // splash.
                        finishActivity(SplashActivity.this);
                    }
                };
        splashAd.load(adConfig, listener);
        // The request is recorded right after load is called, whatever the outcome.
        Ad.track(BmsUtils.BmsAct.AdRequest,posId, Ad.AdType.splash);
    }

    /**
     * These static accessors are used by the anonymous listener; setResumed returns the value it
     * was given.
     */
    public static boolean isResumed(SplashActivity activity) {
        return activity.resumed;
    }

    public static boolean setResumed(SplashActivity activity, boolean resumed) {
        activity.resumed = resumed;
        return resumed;
    }

    public static void finishActivity(SplashActivity activity) {
        activity.finishActivity();
    }

    public static String getPosId(SplashActivity activity) {
        return activity.posId;
    }

    private void finishActivity() {
        finish();
    }
}
