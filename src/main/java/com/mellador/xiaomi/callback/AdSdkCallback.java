package com.mellador.xiaomi.callback;

/**
 * The game's listener for the ad SDK's init result; Utils calls each method by its EventNames value.
 */
public interface AdSdkCallback {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
