// Stand-in for the store's ad SDK: a splash ad. load() shows the placeholder in the config's splash
// container; its close control skips it, else it is dismissed after three seconds.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMBaseAd;

public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onAdClicked();

        void onError(MMAdError error);
    }

    private final Activity activity;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MMAdSplash(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        // No ad is fetched here: any non-empty position id shows a placeholder, whereas the
        // store's SDK loads a real ad over the network, and that load can fail.
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new MMAdError(-1, "empty pos id"));
                return;
            }
            config.splashContainer.addView(MMBaseAd.placeholder(activity, "开屏广告", 0xFF1F6FB2, 1, 0, v -> {
                MMBaseAd.track("ad_click", posId);
                listener.onAdClicked();
            }, v -> {
                handler.removeCallbacksAndMessages(null);
                listener.onAdSkip();
            }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            MMBaseAd.track("ad_show", posId);
            listener.onAdShow();
            handler.postDelayed(listener::onAdDismissed, 3000);
        });
    }
}
