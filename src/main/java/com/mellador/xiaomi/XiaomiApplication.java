/*
 * Application subclass that wires the Xiaomi game SDK into app startup. onCreate observes the
 * whole process lifecycle, stores the context, hooks activity lifecycles and listens for privacy
 * acceptance, which triggers user agreement, login and XiaomiSdk.init. It also swaps
 * ActivityThread's static package manager for a proxy that answers queryIntentActivities with null
 * until privacy is accepted. Login results -102 and -12 start a fresh login, and process
 * stop/start events are forwarded to the registered app status callback.
 */
package com.mellador.xiaomi;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.mellador.common.BaseApplication;
import com.mellador.common.CommonSdk;
import com.mellador.common.callback.CommonSdkCallback;
import com.mellador.xiaomi.core.EventNames;
import com.mellador.xiaomi.lifecycle.ActivityLifecycleHook;
import com.mellador.xiaomi.utils.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class XiaomiApplication extends BaseApplication implements OnLoginProcessListener, LifecycleObserver{

    /**
     * Public and never reset here, so after the first ON_START every later one is reported as a
     * foreground return.
     */
    public boolean hasStarted = false;

    /**
     * Marks user agreement, then starts miLogin with this object as listener, so the result
     * arrives in finishLoginProcess; both calls use the activity tracked by Utils.
     */
    private void performLogin() {
        MiCommplatform.getInstance().onUserAgreed(Utils.getActivity());
        MiCommplatform.getInstance().miLogin(Utils.getActivity(), this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        // Because this observer sits on ProcessLifecycleOwner, it fires when the app as a whole
        // stops, not for each activity.
        Utils.invokeCallback("AppStatusCallback", XiaomiSdk.getAppStatusCallback(), "appStatusCallback", EventNames.BACKGROUND);
    }

    /**
     * Reports the return to the foreground; the first ON_START at launch is skipped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        if (!hasStarted) {
            hasStarted = true;
        } else {
            Utils.invokeCallback("AppStatusCallback", XiaomiSdk.getAppStatusCallback(), "appStatusCallback", EventNames.FOREGROUND);
        }
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // Only codes -102 and -12 retry; any other code is ignored here. Each retry reuses this
        // listener, so repeated results with those codes keep starting new login attempts.
        switch (code) {
            case -102:
            case -12:
                performLogin();
                break;
        }
    }

    /**
     * Static entry point used by the anonymous privacy callback to reach performLogin on this
     * instance.
     */
    public static void startLogin(XiaomiApplication xiaomiApplication) {
        xiaomiApplication.performLogin();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate so the first process ON_START, which onAppForegrounded skips, is
        // observed.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The context is stored before activity hooks and callbacks are registered, since they may
        // call into Utils.
        Utils.setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleHook());
        CommonSdk.getInstance().registerCommonCallback(new CommonSdkCallback() {
            @Override
            public void onPrivacyAccept() {
                // When no activity is tracked yet, acceptance does nothing: no agreement, no login
                // and no ad initialization happen.
                if (Utils.getActivity() != null) {
                    MiCommplatform.getInstance().onUserAgreed(Utils.getActivity());
                    XiaomiApplication.startLogin(XiaomiApplication.this);
                    // XiaomiSdk.init ignores calls after its first success, so accepting privacy
                    // again does not reinitialize ads.
                    XiaomiSdk.init();
                }
            }

            @Override
            public void onRequestPermissionsFail() {

            }

            @Override
            public void onRequestPermissionsSuccess() {

            }

            @Override
            public void onRequestFailAndNeverAsk() {

            }

            @Override
            public void onAuthSuccess() {

            }

            @Override
            public void onAuthCancel() {

            }
        });
        try {
            // Reflection reads ActivityThread's static sPackageManager field; get(null) works
            // because the field is static.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sPackageManagerField = activityThreadClass.getDeclaredField("sPackageManager");
            sPackageManagerField.setAccessible(true);
            // Kept so the proxy can forward every call to the real package manager.
            final Object originalPackageManager = sPackageManagerField.get(null);
            Class iPackageManagerInterface = Class.forName("android.content.pm.IPackageManager");
            // The proxy implements IPackageManager and replaces the static field, so later package
            // manager calls routed through that field reach this handler.
            sPackageManagerField.set(null, Proxy.newProxyInstance(iPackageManagerInterface.getClassLoader(), new Class[]{iPackageManagerInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Only queryIntentActivities is filtered: before privacy acceptance it returns
                    // null without calling the real manager; every other method, and this one
                    // after acceptance, is forwarded unchanged.
                    if (method.getName().equals("queryIntentActivities")) {
                        if (!CommonSdk.isPrivacyAccept())
                            return null;
                    }
                    return method.invoke(originalPackageManager, args);
                }
            }));
        } catch (Exception e) {
            // Any reflection failure is only printed; startup continues with the original package
            // manager left in place.
            e.printStackTrace();
        }
    }
}
