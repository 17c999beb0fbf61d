package com.mellador.xiaomi.callback;

/**
 * The game's listener for leaving and returning to the app; Utils calls each method by its
 * EventNames value.
 */
public interface AppStatusCallback {
    void onForeground();

    void onBackground();
}
