package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Cocos engine's activity: it records itself in sContext, and runs GL-thread tasks
 * at once, as it has no GL thread.
 */
public class Cocos2dxActivity extends Activity {

    private static Activity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        Log.i("Cocos", "runOnGLThread");
        runnable.run();
    }
}
