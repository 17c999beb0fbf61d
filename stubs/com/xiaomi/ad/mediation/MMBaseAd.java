// Stand-in for the store's ad SDK: the base of its ads. load() answers on the main thread (an error
// for an empty position id); show() puts a placeholder (a solid view with a word and a close
// control) into a container. Shows and clicks are tracked through a_2, as the real SDK does.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.common.onetrack.a_2;

import java.util.Collections;

public abstract class MMBaseAd {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected final Context context;
    protected final String posId;
    private final String word;
    private final int color;
    private final boolean fullScreen;
    private MMAdConfig config;
    protected MMAdListener listener;

    protected MMBaseAd(Context context, String posId, String word, int color, boolean fullScreen) {
        this.context = context;
        this.posId = posId;
        this.word = word;
        this.color = color;
        this.fullScreen = fullScreen;
    }

    public void load(MMAdConfig config, MMAdListener listener) {
        this.config = config;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId))
                listener.onAdFailed(new MMAdError(-1, "empty pos id"));
            else
                listener.onAdLoaded();
        });
    }

    public void show(ViewGroup container) {
        View v = placeholder(context, word, color, config.textLines, config.textSpacing, x -> {
            track("ad_click", posId);
            listener.onAdClicked();
        }, x -> {
            container.removeView((View) x.getParent());
            onClose();
        });
        v.setMinimumHeight(config.imageHeight);
        container.addView(v, new ViewGroup.LayoutParams(MATCH, fullScreen ? MATCH : WRAP));
        track("ad_show", posId);
        listener.onAdShow();
    }

    /** The close control was used. */
    protected void onClose() {
        listener.onAdClosed();
    }

    public static void track(String event, String posId) {
        a_2.a().a(event, Collections.singletonMap("pos_id", posId));
    }

    /**
     * A solid view of colour with word in its centre (lines high, spacing px between lines) and a
     * "×" close control at its top right.
     */
    public static View placeholder(Context c, String word, int color, int lines, int spacing, View.OnClickListener click,
                                   View.OnClickListener close) {
        FrameLayout f = new FrameLayout(c);
        f.setBackgroundColor(color);
        f.setOnClickListener(click);
        TextView t = new TextView(c);
        t.setText(word);
        t.setLines(lines);
        t.setLineSpacing(spacing, 1);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 40, 0, 40);
        f.addView(t, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.CENTER));
        TextView x = new TextView(c);
        x.setText("×");
        x.setTextColor(Color.WHITE);
        x.setPadding(30, 10, 30, 10);
        x.setOnClickListener(close);
        f.addView(x, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        return f;
    }
}
