/*
 * Writes tagged lines to logcat at error level and hands each one to an optional listener, with a
 * global on/off switch.
 */
package com.mellador.xiaomi.core;

import android.util.Log;

public class Logger {
    public static String TAG = "Xiaomi";
    /**
     * Gets each logged line when set.
     */
    public static LogListener listener;
    public static boolean enabled = true;

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void setEnabled(boolean isEnable){
        enabled = isEnable;
    }

    public static boolean isEnabled(){
        return enabled;
    }

    public static void log(String label, String text) {
        try {
            if(isEnabled()){
                // For example, log("Splash", "x") gives "tag : Splash, msg : x", written under
                // TAG.
                String line = "tag : " + label + ", msg : " + text;
                Log.e(TAG, line);
                if (listener != null) {
                    listener.onLog(line);
                }
            }
        } catch (Exception e) {
            // Any Exception, including one thrown by the listener, is printed here and does not
            // reach the caller.
            e.printStackTrace();
        }
    }

    public interface LogListener {
        void onLog(String text);
    }
}
