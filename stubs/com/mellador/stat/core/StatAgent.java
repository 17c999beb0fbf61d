package com.mellador.stat.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the maker's stat module (store side): keeps and logs each event that reaches it.
 * BmsUtils and CommonSdk find storeAdActionEvent by reflection.
 */
public class StatAgent {

    /** Each stored event as "action description params", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private static void storeAdActionEvent(String action, String description, LinkedHashMap<String, String> params) {
        String line = action + " " + description + " " + params;
        synchronized (events) {
            events.add(line);
        }
        Log.i("StatAgent", "store " + line);
    }
}
