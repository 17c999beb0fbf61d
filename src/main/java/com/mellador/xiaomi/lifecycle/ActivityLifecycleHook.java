/*
 * Watches lifecycle events for the single activity class named as the app's entry point. When that
 * activity is created, it is stored in Utils unless one is already held, and its window callback
 * is wrapped in a proxy backed by ExitKeyHandler. When it is destroyed, Utils clears its activity.
 * The other callbacks do nothing.
 */
package com.mellador.xiaomi.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.mellador.xiaomi.core.ExitKeyHandler;
import com.mellador.xiaomi.utils.Utils;

import java.lang.reflect.Proxy;

public class ActivityLifecycleHook implements  Application.ActivityLifecycleCallbacks {
    public String targetActivityName;
    public ActivityLifecycleHook(){
        // The name is resolved once, at construction; an empty name disables both hooks below.
        targetActivityName = Utils.getEntryActivity(Utils.getContext());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Failures are swallowed without logging, so a failure before setCallback leaves the
        // original window callback in place.
        try {
            if (!TextUtils.isEmpty(targetActivityName) && activity.getClass().getName().equals(targetActivityName)) {
                // Utils.resolveActivity runs first, and this activity is stored only if Utils
                // still holds none afterwards.
                Utils.resolveActivity();
                if(Utils.getActivity() == null){
                    Utils.setActivity(activity);
                }
                // Wrap the window callback so the back key goes through the SDK exit dialog
                Window.Callback windowCallback = activity.getWindow().getCallback();
                ExitKeyHandler handler = new ExitKeyHandler(activity,windowCallback);
                // The proxy implements only Window.Callback, so the window routes every callback
                // method through ExitKeyHandler.
                Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(), new Class[]{Window.Callback.class}, handler);
                activity.getWindow().setCallback(callback);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (!TextUtils.isEmpty(targetActivityName) && activity.getClass().getName().equals(targetActivityName)){
                // Runs for any destroyed activity of the target class, with no check that it is
                // the instance Utils stored.
                Utils.clearActivity();
            }
        }catch (Exception e){

        }
    }

    /**
     * The remaining lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
