package com.mellador.stat;

import android.util.Log;

import com.mellador.stat.core.StatAgent;

/**
 * Stand-in for the maker's stat module (send side): sendImmediately, found by reflection, flushes
 * the stored events to the log and counts what it sent.
 */
public class StatSdk {

    public static int sent;

    private static void sendImmediately() {
        synchronized (StatAgent.events) {
            for (String line : StatAgent.events) {
                Log.i("StatSdk", "send " + line);
            }
            sent += StatAgent.events.size();
            StatAgent.events.clear();
        }
    }
}
