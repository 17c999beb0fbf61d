/*
 * Bridges the SDK to a host game engine through static state that every method shares: activity,
 * appContext and platform. findUnityActivity and findCocosActivity read engine static fields by
 * reflection and set platform as a side effect, and resolveActivity tries Unity before Cocos.
 * invokeAdCallback and invokeCallback call a Java callback object when one is set; otherwise they
 * route by platform, to Unity through UnitySendMessage or to Cocos as JavaScript run on the GL
 * thread. setContext must be called before readConfigJson.
 */
package com.mellador.xiaomi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.core.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class Utils {

    /**
     * 默认的Activity，Unity/CocosCreator适用
     */
    public static Activity activity;

    /**
     * An activity that is already cached is kept; otherwise Cocos is tried only when the Unity
     * lookup returns null, and the result is cached in activity even when it is null.
     */
    public static Activity resolveActivity() {
        if (activity == null) {
            activity = findUnityActivity();
        }

        if (activity == null) {
            activity = findCocosActivity();
        }

        return activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Null until setContext is called; readConfigJson and every caller of getContext rely on it
     * being set first.
     */
    public static Context appContext;
    /**
     * Null until a find method reads its engine field; while it is null, a callback with no Java
     * callback object is dropped silently.
     */
    public static GamePlatform platform;

    public enum GamePlatform {
        Unity,
        CocosCreator
    }

    public static Activity findCocosActivity() {
        Activity activity = null;
        try {
            Class cocos2dxActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Field field = cocos2dxActivityClass.getDeclaredField("sContext");
            field.setAccessible(true);
            // sContext is static, so the object passed to get is ignored. platform is set once the
            // read succeeds, even if the field holds null; a non-Activity value throws
            // ClassCastException, which the last catch swallows without printing.
            activity = (Activity) field.get(cocos2dxActivityClass);  //获得activity
            platform = GamePlatform.CocosCreator;
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        } catch (Throwable exception) {
        }

        return activity;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the whole config asset as one string, with line breaks removed by readStream, or an
     * empty string when the asset is missing, appContext is null or reading fails.
     */
    public static String readConfigJson() {
        String json = "";

        try {
            Context context = getContext();
            InputStream inputStream = context.getAssets().open("XiaomiConfig.json");
            json = readStream(inputStream);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable throwable) {
        }

        return json;
    }

    /**
     * 获取UnityPlayer的Activity
     */
    public static Activity findUnityActivity() {
        Activity activity = null;
        try {
            Class unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = unityPlayerClass.getDeclaredField("currentActivity");
            // Unlike the Cocos lookup, this does not call setAccessible, so currentActivity must
            // be public; otherwise an IllegalAccessException is printed and null is returned.
            // platform is set even when the field holds null.
            activity = (Activity) field.get(unityPlayerClass);
            platform = GamePlatform.Unity;
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        } catch (Throwable exception) {
        }

        return activity;
    }

    /**
     * After clearing, the next resolveActivity runs the reflective lookups again; platform keeps
     * its last value.
     */
    public static void clearActivity() {
        activity = null;
    }

    /**
     * Compares each running process's pid with this process's pid and returns the matching name,
     * or an empty string when nothing matches or the lookup throws.
     */
    public static String getProcessName(Context context) {
        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am
                    .getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == pid) {
                    processName = runningAppProcessInfo.processName;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return processName;
    }

    public static boolean sendUnityMessage(String gameObject, String function, String value) {
        // Returns false only when no activity is cached and the Unity lookup also finds none. Any
        // cached activity skips the lookup, and the result of findUnityActivity is not stored
        // here.
        if (activity == null && findUnityActivity() == null) {
            return false;
        }

        try {
            Class playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = playerClass.getMethod("UnitySendMessage",
                    String.class, String.class, String.class);
            // UnitySendMessage is static, so the receiver argument is ignored. true is returned
            // only when the call does not throw; any failure, including a missing UnityPlayer
            // class, returns false without logging.
            method.invoke(playerClass,
                    gameObject, function, value);
            Logger.log("unity callback", "gameObj:" + gameObject + "，function:" + function + ",args:" + value);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static void setContext(Context context) {
        Utils.appContext = context;
    }

    /**
     * 调用cocosscript
     */
    public static void callCocosScript(final String script) {
        // Uses the same guard as sendUnityMessage and returns silently when no activity is cached
        // and no Cocos activity is found.
        if (activity == null && findCocosActivity() == null) {
            return;
        }

        Logger.log("cocos callback", "value：" + script);

        try {
            Class activityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            final Field field = activityClass.getDeclaredField("sContext");
            field.setAccessible(true);
            // The receiver for runOnGLThread is read again from sContext instead of being taken
            // from the cached activity field.
            final Object activityObj = field.get(activityClass);  //获得activity

            final Class bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            final Method evalMethod = bridgeClass.getMethod("evalString", String.class);

            final Method method = activityClass.getDeclaredMethod("runOnGLThread", Runnable.class);

            // evalString runs later on the GL thread, not on the caller's thread. Errors thrown
            // there are printed inside the Runnable and never reach this method's catch.
            method.invoke(activityObj, new Runnable() {
                @Override
                public void run() {
                    try {
                        evalMethod.invoke(null, script);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 调用广告类回调，没有回调对象时转发给游戏引擎
     */
    public static void invokeAdCallback(String method, Object... args) {
        // getMethod is given no parameter types, so method must name a public no-argument method
        // of XiaomiAdCallback; any failure to look it up or invoke it is ignored without logging.
        // Example: with no callback set and platform CocosCreator, invokeAdCallback("onAdShow")
        // runs the script xiaomiAdCallback.onAdShow(). In both engine branches args are not passed
        // on, and Unity receives an empty string.
        if (XiaomiSdk.getXiaomiAdCallback() != null) {
            try {
                Class xiaomiAdCallbackClass = Class.forName("com.mellador.xiaomi.callback.XiaomiAdCallback");
                xiaomiAdCallbackClass.getMethod(method).invoke(XiaomiSdk.getXiaomiAdCallback(), args);
            } catch (Exception exception) {

            }
        } else if (platform == GamePlatform.Unity) {
            sendUnityMessage("xiaomiAdCallback", method, "");
        } else if (platform == GamePlatform.CocosCreator) {
            callCocosScript("xiaomiAdCallback." + method + "()");
        }
    }

    /**
     * 调用指定的回调，没有回调对象时转发给游戏引擎
     */
    public static void invokeCallback(String className, Object callback, String objectName, String method, Object... args) {
        // Routes like invokeAdCallback, but the callback type, the object and the engine object
        // name come from the caller. With no callback set, objectName "rewardCb" and method
        // "onClose" give the Cocos script rewardCb.onClose() or the call
        // UnitySendMessage("rewardCb", "onClose", "").
        if (callback != null) {
            try {
                // className is resolved inside the com.mellador.xiaomi.callback package.
                Class callbackClass = Class.forName("com.mellador.xiaomi.callback." + className);
                callbackClass.getMethod(method).invoke(callback, args);
            } catch (Exception exception) {
            }
        } else if (platform == GamePlatform.Unity) {
            sendUnityMessage(objectName, method, "");
        } else if (platform == GamePlatform.CocosCreator) {
            callCocosScript(objectName + "." + method + "()");
        }
    }

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    /**
     * Returns the class name of the package's MAIN/LAUNCHER activity, or null when the package is
     * not installed or declares no launcher activity.
     */
    public static String getLauncherActivityName(String pkgName, Context context) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }

        if (pi == null) {
            return null;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        // Takes the first launcher activity in the returned list; an empty list yields null.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            return ri.activityInfo.name;
        }

        return null;
    }

    public static String getEntryActivity(Context context) {
        String entryActivity = "";
        try {
            // GAME_ENTRY from the application's manifest meta-data wins when present. A missing
            // key yields null, which TextUtils.isEmpty treats as empty, so the engine fallbacks
            // run.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    entryActivity = appInfo.metaData.getString("GAME_ENTRY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(entryActivity)) {
            Class unityPlayerClass = null;
            try {
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            } catch (ClassNotFoundException e) {
            }

            if (unityPlayerClass != null) {
                // Prefers a project-specific <package>.UnityPlayerActivity when that class loads;
                // otherwise it falls back to the stock Unity activity name without checking that
                // it exists. For package com.example.game, this first tries
                // com.example.game.UnityPlayerActivity.
                entryActivity = context.getPackageName() + ".UnityPlayerActivity";
                try {
                    Class.forName(entryActivity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    entryActivity = "com.unity3d.player.UnityPlayerActivity";
                }
            }

        }

        if (TextUtils.isEmpty(entryActivity)) {
            Class cocosActivityClass = null;
            try {
                cocosActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            } catch (ClassNotFoundException e) {
            }

            if (cocosActivityClass != null) {
                // When Cocos is present, this fixed Cocos activity name is used without checking
                // that the class exists.
                entryActivity = "org.cocos2dx.javascript.AppActivity";
            }
        }

        if (TextUtils.isEmpty(entryActivity)) {
            // This is the last resort. When nothing is found, the method returns null here rather
            // than an empty string.
            entryActivity = getLauncherActivityName(context.getPackageName(), context);
        }

        return entryActivity;
    }


    /**
     * 读取流
     */
    public static String readStream(InputStream inputStream)
            throws Exception {
        // Uses the platform default charset, and BufferedReader.readLine strips line terminators,
        // so input "a\nb" comes back as "ab".
        InputStreamReader inputStreamReader = new InputStreamReader(
                inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader closes the stream too.
        reader.close();
        return sb.toString();

    }

}
