/*
 * Launch activity that decides whether the privacy-consent page must be shown before handing off
 * to the game's entry activity. onCreate skips the page when the app is neither newly installed
 * nor updated and consent was stored earlier, or when no config URL is set. Otherwise it loads the
 * remote config and shows the page only when privacyOpen is 1. The page's confirm button stores
 * PRIVACY_KEY and calls enterGame, while its cancel button goes through a second confirmation that
 * can close the activity without consent. enterGame starts the entry class with no transition
 * animation and finishes this activity.
 */
package com.mellador.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.common.CommonSdk;
import com.mellador.common.R;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.config.ConfigCallback;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.PrefUtils;
import com.mellador.common.utils.StatKeys;
import com.mellador.common.utils.TextLinkSpan;
import com.mellador.xiaomi.utils.Utils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Launch screen. It asks for privacy consent when needed, then starts the class named by
 * Utils.getEntryActivity and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈根时直接结束
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // isFreshInstall is evaluated first and also stores the current update time. Because of
        // this, the consent check runs again after every install or update even if PRIVACY_KEY was
        // saved before.
        if (isFreshInstall(this) || !PrefUtils.getBoolean("PRIVACY_KEY", false)) {
            String configUrl = ConfigManager.getInstance().getConfigUrl();
            // With an empty config URL there is no config to ask for the dialog: the game starts.
            if (TextUtils.isEmpty(configUrl)) {
                enterGame();
            } else {
                ConfigManager.getInstance().loadConfig(new ConfigCallback() {
                    @Override
                    public void onConfigLoaded(final OtherConfig otherConfig) {
                        // runOnUiThread 中执行逻辑
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only privacyOpen == 1 shows the page; any other value, including
                                // 0, enters the game without storing consent.
                                if (otherConfig.privacyOpen == 1) { // 需要弹窗
                                    showPrivacyDialog(otherConfig.privacyLink,otherConfig.termsLink);
                                } else { // 不弹窗
                                    enterGame();
                                }
                            }
                        });
                    }
                });
            }
        } else { //不是新安装 且用户早先同意了隐私权限
            enterGame();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed, so the splash cannot be left before the game starts or
        // consent is given; onBackPressed is also emptied.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    /**
     * 是否是新安装或更新后第一次启动这个app
     *
     * @param context 上下文
     * @return 是否
     */
    private boolean isFreshInstall(Context context) {
        // The result is true only when the package's lastUpdateTime is newer than the value saved
        // by the previous call. For example, saved 1000 and current 2000 gives true and stores
        // 2000; the next launch then compares 2000 > 2000 and gets false. So each install or
        // update counts as fresh just once.
        long savedUpdateTime = PrefUtils.getLastUpdateTime();
        try {
            long updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            PrefUtils.saveLastUpdateTime(updateTime);
            return updateTime > savedUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package info cannot be read, the launch is treated as not fresh and nothing is
        // stored.
        return false;
    }

    /**
     * 设置状态栏颜色（Android 5.0以上生效）
     *
     * @param colorId 颜色id
     */
    public void applyStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clears FLAG_TRANSLUCENT_STATUS so that
            // setStatusBarColor takes effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(colorId));
        }
    }


    private void showPrivacyDialog(String privacyLink,String termsLink) {
        setContentView(R.layout.dlg_privacy);
        CommonSdk.getInstance().bmsStatEvent(StatKeys.PRIVACY_SHOW, "隐私弹窗显示", null);
        CommonSdk.getInstance().umengEvent(StatKeys.PRIVACY_SHOW, null);
        try {
            // Calls a static, no-argument sendImmediately by reflection, so there is no
            // compile-time dependency on that class. If the class or method is absent, the
            // exception is printed and the page still shows.
            Class cls = Class.forName("com.mellador.stat.StatSdk");
            Method method = cls.getDeclaredMethod("sendImmediately");
            method.setAccessible(true);//解除私有限定
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        applyStatusBarColor(android.R.color.transparent);
        ConfigManager.getInstance().onPrivacyShown();
        String strClause = "《用户协议》";
        String strPrivacy = "《隐私政策》";
        // Each bracketed title becomes a clickable PrivacySpan over its whole length, which opens
        // BrowserActivity with the matching link.
        SpannableString sClause = new SpannableString(strClause);
        sClause.setSpan(new PrivacySpan(termsLink, Color.BLACK, Color.BLACK), 0, strClause.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sPrivacy = new SpannableString(strPrivacy);
        sPrivacy.setSpan(new PrivacySpan(privacyLink, Color.BLACK, Color.BLACK), 0, strPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("欢迎使用本游戏，在使用本游戏前，请您充分阅读并理解");
        sb.append(sClause);
        sb.append("和");
        sb.append(sPrivacy);
        sb.append("的内容。");

        View btnCancel = findViewById(R.id.union_btn_cancel);
        // Cancel logs the choice and opens a non-cancelable confirmation dialog instead of leaving
        // right away.
        btnCancel.setOnClickListener(v -> {
            try {
                LinkedHashMap<String, String> stat = new LinkedHashMap<>();
                stat.put("tab1", "取消");
                CommonSdk.getInstance().bmsStatEvent(StatKeys.PRIVACY_ACTION, "隐私弹窗操作", stat);
                LinkedHashMap<String, Object> umeng = new LinkedHashMap<>();
                umeng.put("tab", "取消");
                CommonSdk.getInstance().umengEvent(StatKeys.PRIVACY_ACTION, umeng);
                // 二次确认弹框
                View dlgView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dlg_privacy_confirm, null, false);
                AlertDialog dlg = new AlertDialog.Builder(SplashActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setView(dlgView)
                        .setCancelable(false)
                        .create();
                View dlgBtnSure = dlgView.findViewById(R.id.union_btn_sure);
                // Sure in the confirmation dialog only dismisses it and returns the user to the
                // privacy page.
                dlgBtnSure.setOnClickListener(button -> {
                    dlg.dismiss();
                });
                View dlgBtnCancel = dlgView.findViewById(R.id.union_btn_cancel);
                // Cancel in the confirmation dialog closes the splash without storing PRIVACY_KEY,
                // so the consent check runs again on the next launch.
                dlgBtnCancel.setOnClickListener(button -> {
                    dlg.dismiss();
                    finish();
                });
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        View btnSure = findViewById(R.id.union_btn_sure);
        btnSure.setOnClickListener(v -> {
            LinkedHashMap<String, String> stat = new LinkedHashMap<>();
            stat.put("tab1", "确定");
            CommonSdk.getInstance().bmsStatEvent(StatKeys.PRIVACY_ACTION, "隐私弹窗操作", stat);
            LinkedHashMap<String, Object> umeng = new LinkedHashMap<>();
            umeng.put("tab", "确定");
            CommonSdk.getInstance().umengEvent(StatKeys.PRIVACY_ACTION, umeng);
            // Consent is stored before entering the game, so later launches skip the page until
            // the next install or update.
            PrefUtils.putBoolean("PRIVACY_KEY", true);
            enterGame();
        });
        TextView tvMsg = findViewById(R.id.msg);
        tvMsg.setText(sb);
        // LinkMovementMethod is needed for the TextView to pass taps on to the clickable spans.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        //检测manifest文件如果有配置PRIVACY_BUTTON=HORIZONTAL,则按钮改为横排
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The horizontal layout applies only when the meta-data PRIVACY_BUTTON equals
            // HORIZONTAL, ignoring case. Any exception, such as a non-string value read as null,
            // is swallowed and leaves the default layout.
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("PRIVACY_BUTTON") && appInfo.metaData.getString("PRIVACY_BUTTON").equalsIgnoreCase("HORIZONTAL")) {
                ((LinearLayout) findViewById(R.id.ll_bottom_btn)).setOrientation(LinearLayout.HORIZONTAL);
                btnCancel.setBackground(getResources().getDrawable(R.drawable.btn_white_bg));
                btnCancel.setPadding(0, 0, 0, 0);
                // Sizes are given in dp and converted to pixels. At density 2.0 the buttons become
                // 150 by 70 px with 30 px side margins and a 2 px bottom margin. Both buttons
                // share one LayoutParams object.
                int width = (int) (75 * getResources().getDisplayMetrics().density);
                int height = (int) (35 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.topMargin = 0;
                params.bottomMargin = (int) (1 * getResources().getDisplayMetrics().density);
                params.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
                params.rightMargin = (int) (15 * getResources().getDisplayMetrics().density);
                btnSure.setLayoutParams(params);
                btnCancel.setLayoutParams(params);
            }
        } catch (Exception e) {

        }
    }


    private void enterGame() {
        String className = Utils.getEntryActivity(this);
        // An empty entry class name throws a RuntimeException, which is raised before the try
        // block and so escapes this method.
        if (TextUtils.isEmpty(className)) {
            throw new RuntimeException("GAME_ENTRY为空，请检查GAME_ENTRY配置");
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, className));
            startActivity(intent);
            // Calling overridePendingTransition(0, 0) after both startActivity and finish turns
            // off the open and the close animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            // If the entry class is not a declared activity, a toast is shown and the splash stays
            // open.
            Toast.makeText(this, "未找到Activity，请确认包名类名是否正确", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so onClick can start BrowserActivity from this activity; the same
     * color is used for normal and pressed text.
     */
    public class PrivacySpan extends TextLinkSpan {
        private String url;

        public PrivacySpan(String url, int normalTextColor, int pressedTextColor) {
            super(normalTextColor, pressedTextColor, true);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
            // The link is passed to BrowserActivity under the extra key url.
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // 重写空函数，以免弹窗显示的时候用户按返回键退出这个Activity
    }
}
