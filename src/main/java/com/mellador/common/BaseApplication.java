package com.mellador.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mellador.common.activity.SplashActivity;
import com.mellador.common.utils.PrefUtils;

/**
 * Sets up the common part before any screen runs, and tells the channel once that consent stands
 * when the first screen after the launch screen comes up.
 */
public class BaseApplication extends Application {

    public boolean privacyAcceptSent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
        CommonSdk.getInstance().context = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The launch screen is skipped: the channel needs the game's activity up.
                CommonSdk sdk = CommonSdk.getInstance();
                if (!privacyAcceptSent && !(activity instanceof SplashActivity)
                        && sdk.commonSdkCallback != null && CommonSdk.isPrivacyAccept()) {
                    privacyAcceptSent = true;
                    sdk.commonSdkCallback.onPrivacyAccept();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
