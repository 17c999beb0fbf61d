/*
 * Forwards a permission result to whichever CommonSdkCallback CommonSdk holds at that moment, so a
 * later registration takes effect at once; with none registered the result is dropped.
 */
package com.mellador.common;

import com.mellador.common.callback.CommonSdkCallback;

/**
 * Hands the permission screen's result to the callback registered with CommonSdk.
 */
public class ActivityRouter {

    public static final ActivityRouter INSTANCE = new ActivityRouter();

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    public void onPermissionGranted() {
        CommonSdkCallback callback = CommonSdk.getInstance().commonSdkCallback;
        if (callback != null) {
            callback.onRequestPermissionsSuccess();
        }
    }

    public void onPermissionDenied() {
        CommonSdkCallback callback = CommonSdk.getInstance().commonSdkCallback;
        if (callback != null) {
            callback.onRequestPermissionsFail();
        }
    }
}
