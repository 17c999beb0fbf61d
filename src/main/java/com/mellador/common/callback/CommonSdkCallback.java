package com.mellador.common.callback;

/**
 * What the common part reports to the channel application: consent and permission results.
 */
public interface CommonSdkCallback {
    void onPrivacyAccept();

    void onRequestPermissionsFail();

    void onRequestPermissionsSuccess();

    void onRequestFailAndNeverAsk();

    void onAuthSuccess();

    void onAuthCancel();
}
