package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the store's game-centre SDK: a plain sign-in dialog (sign in gives code 0 and a new
 * local account, cancel gives -12) and a plain exit dialog (exit gives 10001, stay gives 0).
 */
public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static final String TAG = "MiCommplatform";

    public boolean userAgreed;
    private MiAccountInfo accountInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        Log.i(TAG, "user agreed");
    }

    public MiAccountInfo getMiAccountInfo() {
        return accountInfo;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setMessage("使用商店账号登录游戏")
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    // Each sign-in here makes a fresh random uid, unlike the store's SDK, which
                    // returns the signed-in account's own uid.
                    accountInfo = new MiAccountInfo(UUID.randomUUID().toString());
                    Log.i(TAG, "login " + accountInfo.getUid());
                    listener.finishLoginProcess(0, accountInfo);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Log.i(TAG, "login cancelled");
                    listener.finishLoginProcess(-12, null);
                })
                .show());
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(10001))
                .setNegativeButton("继续游戏", (dialog, which) -> listener.onExit(0))
                .show());
    }
}
