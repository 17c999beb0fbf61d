/*
 * Loads a splash ad for the placement ID in the intent and finishes when the ad is dismissed,
 * skipped or fails. It uses the same layout and the same resumed-flag handshake between listener
 * and lifecycle as SplashActivity. Its config differs in that view width and height are not set,
 * and nothing is reported through Ad.track.
 */
package com.mellador.xiaomi.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellador.xiaomi.R;
import com.mellador.xiaomi.core.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashHorActivity extends Activity {
  /**
   * Public and not final. createIntent writes under this key while onCreate reads the literal
   * "POS_ID_KEY", so the two agree only while the key keeps its initial value.
   */
  public static String posIdKey = "POS_ID_KEY";

  public MMAdSplash splashAd;
  public boolean resumed = false;
  public int timeoutMs = 1000;

  public static Intent createIntent(Context context, String posId) {
    Intent intent = new Intent(context, SplashHorActivity.class);
    intent.putExtra(posIdKey, posId);
    return intent;
  }

  /**
   * Empty so the back key cannot close the splash early.
   */
  @Override
  public void onBackPressed() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    String posId = getIntent().getStringExtra("POS_ID_KEY");
    // A null or empty ID ends the activity without loading an ad.
    if (TextUtils.isEmpty(posId)) {
      finish();
      return;
    }
    splashAd = new MMAdSplash(this, posId);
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
    // This is true only when the ad ended while the activity was paused, so coming back to it
    // finishes the splash.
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
    // Only image size and timeout are set; viewWidth and viewHeight stay at the SDK defaults.
    adConfig.splashAdTimeOut = timeoutMs;
    adConfig.setSplashActivity(this);
    adConfig.setSplashContainer(findViewById(R.id.splash_container));
    MMAdSplash.SplashAdInteractionListener listener =
        new MMAdSplash.SplashAdInteractionListener() {
          @Override
          public void onAdDismissed() {
            // If the activity is in front, it finishes now; otherwise the flag is set for onResume
            // to finish it.
            if (isResumed(SplashHorActivity.this)) {
              finishActivity(SplashHorActivity.this);
            } else {
              setResumed(SplashHorActivity.this, true);
            }
          }

          // Show and click are not tracked here, unlike in SplashActivity.
          @Override
          public void onAdShow() {}

          @Override
          public void onAdSkip() {
            if (isResumed(SplashHorActivity.this)) {
              finishActivity(SplashHorActivity.this);
            } else {
              setResumed(SplashHorActivity.this, true);
            }
          }

          @Override
          public void onAdClicked() {}

          @Override
          public void onError(MMAdError error) {
            Logger.log("Splash", "error:" + error.errorCode + ", msg:" + error.errorMessage);
            finishActivity(SplashHorActivity.this);
          }
        };
    splashAd.load(adConfig, listener);
  }

  public static boolean isResumed(SplashHorActivity activity) {
    return activity.resumed;
  }

  /**
   * Returns the same value it stores.
   */
  public static boolean setResumed(SplashHorActivity activity, boolean resumed) {
    activity.resumed = resumed;
    return resumed;
  }

  public static void finishActivity(SplashHorActivity activity) {
    activity.finishActivity();
  }

  private void finishActivity() {
    finish();
  }
}
