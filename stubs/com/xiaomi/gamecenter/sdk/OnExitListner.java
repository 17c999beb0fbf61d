package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the store's game-centre SDK: the exit dialog's answer.
 */
public interface OnExitListner {
    void onExit(int code);
}
