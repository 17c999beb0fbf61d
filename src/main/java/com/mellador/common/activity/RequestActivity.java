/*
 * Transparent activity that asks the user for the phone-state and storage runtime permissions and
 * reports the outcome to ActivityRouter before closing. onCreate either reports success at once on
 * systems before M or calls requestRequiredPermissions, which collects the permissions not yet
 * held. When none are missing it reports success; otherwise it lays out a tip view and calls
 * requestPermissions. The system answer arrives in onRequestPermissionsResult, which hides the tip
 * background, logs each permission to two statistics channels and routes to onPermissionGranted or
 * onPermissionDenied. Every path ends in finish() followed by exactly one router callback.
 */
package com.mellador.common.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellador.common.CommonSdk;
import com.mellador.common.R;
import com.mellador.common.ActivityRouter;
import com.mellador.common.utils.StatKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 透明页面，用来申请系统权限
 */
public class RequestActivity extends BaseActivity {

    /**
     * Background view of the tip layout; it stays null until setupTipView runs, and it is hidden
     * once the permission answer comes back.
     */
    private FrameLayout backgroundView;

    /**
     * The tip UI is set up before the request, so the explanation is already on screen while the
     * system permission dialog is shown.
     */
    private void showTipAndRequest(List<String> missing) {
        setupTipView(missing);
        requestMissing(missing);
    }

    /**
     * 展示提示的UI，告诉用户需要授权了
     */
    private void setupTipView(List<String> missing) {
        // 设置资源文件
        setContentView(R.layout.dlg_permission_tip);
        TextView tv = findViewById(R.id.dialog_permission_tip_tv);
        backgroundView = findViewById(R.id.dialog_permission_tip_background);

        // The tip text joins the string for each known permission in list order, with no
        // separator. READ_EXTERNAL_STORAGE falls to the default case and adds nothing, so
        // [READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] yields the phone tip
        // followed by the storage tip.
        StringBuilder sb = new StringBuilder();
        for (String permission : missing) {
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    sb.append(getString(R.string.permission_tips_phone));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    sb.append(getString(R.string.permission_tips_story));
                    break;
                default:
                    // 其他的不认识
            }
        }

        // 设置提示文本
        tv.setText(sb);
    }

    /**
     * 设置状态栏颜色（Android 5.0以上生效）
     *
     * @param colorId 颜色id
     */
    public void applyStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // With that mask, setFlags sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clears
            // FLAG_TRANSLUCENT_STATUS, which setStatusBarColor needs for the color to take effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(colorId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置透明状态栏
        applyStatusBarColor(android.R.color.transparent);
        // 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from Android 6.0 (M). Below that they are granted at
            // install time, so the else branch reports success without asking.
            requestRequiredPermissions();
        } else {
            //回调代理
            finish();
            ActivityRouter.getInstance().onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check covers a result that arrives before setupTipView has filled the field.
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
        // 打点
        reportPermissionResults(permissions);

        // 判断权限是否都获得
        if (requestCode == 1024 && allGranted(grantResults)) {
            //回调代理
            finish();
            // Both branches call finish() before the router callback. The activity only closes
            // after this method returns. An empty grantResults counts as denied.
            ActivityRouter.getInstance().onPermissionGranted();
        } else {
            //回调代理
            finish();
            ActivityRouter.getInstance().onPermissionDenied();
        }
    }

    /**
     * 请求必要所需要的权限
     */
    private void requestRequiredPermissions() {
        List<String> needsPermissions = new ArrayList<>();
        // READ_PHONE_STATE is requested only below Android 10 (Q); from Q on it is left out of the
        // list even when it is not held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needsPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needsPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needsPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With nothing missing there is no system dialog, and success is reported without showing
        // the tip layout.
        if (needsPermissions.size() == 0) {
            //回调代理
            finish();
            ActivityRouter.getInstance().onPermissionGranted();
        } else {
            showTipAndRequest(needsPermissions);
        }
    }

    /**
     * 判断权限集合是否都已经获得授权
     *
     * @param grantResults 权限结果集合
     * @return 是否
     */
    private boolean allGranted(int[] grantResults) {
        // Returns false for an empty array (an interrupted request). Any value other than
        // PERMISSION_DENIED counts as granted.
        boolean allOK = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                allOK = false;
                break;
            }
        }
        return allOK;
    }

    /**
     * 上报权限结果
     *
     * @param permissions 权限列表
     */
    private void reportPermissionResults(String[] permissions) {
        // The grant state is re-read with checkSelfPermission instead of being taken from
        // grantResults. Each permission sends one event per channel, with the same text under key
        // tab1 in the bmsStatEvent map and under key tab in the Umeng map.
        for (String permission : permissions) {
            LinkedHashMap<String, String> stat = new LinkedHashMap<>();
            LinkedHashMap<String, Object> umeng = new LinkedHashMap<>();
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                stat.put("tab1", permission + "_允许");
                umeng.put("tab", permission + "_允许");
            } else {
                stat.put("tab1", permission + "_禁止");
                umeng.put("tab", permission + "_禁止");
            }
            CommonSdk.getInstance().bmsStatEvent(StatKeys.PERMISSION_RESULT, "权限获取结果", stat);
            CommonSdk.getInstance().umengEvent(StatKeys.PERMISSION_RESULT, umeng);
        }
    }

    /**
     * 请求指定需要获得的权限
     *
     * @param missing 需要请求的权限之和
     */
    private void requestMissing(List<String> missing) {
        // 请求指定的权限
        String[] dest = new String[missing.size()];
        missing.toArray(dest);
        // Request code 1024 must match the check in onRequestPermissionsResult, where any other
        // code is routed to onPermissionDenied.
        requestPermissions(dest, 1024);
    }
}
