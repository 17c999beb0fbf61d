/*
 * Acts as an activity's Window.Callback through a dynamic proxy. A back key press is replaced by
 * the SDK exit dialog, and every other call is forwarded to the original callback.
 */
package com.mellador.xiaomi.core;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ExitKeyHandler implements InvocationHandler {

  public Window.Callback callback;
  /**
   * Held weakly so the handler does not keep a destroyed activity alive.
   */
  public WeakReference<Activity> activityRef;

  public ExitKeyHandler(Activity activity,Window.Callback callback){
    this.callback = callback;
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // Back key press is consumed and replaced by the SDK exit dialog
    if(method.getName().equals("dispatchKeyEvent") && args != null && args.length > 0){
       KeyEvent event = (KeyEvent) args[0];
       // Only the down event is consumed; the matching up event still reaches the original
       // callback.
       if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
         if(activityRef != null){
           MiCommplatform.getInstance().miAppExit(activityRef.get(), new OnExitListner() {
             @Override
             public void onExit(int code) {
               switch(code){
                 // Exit code 10001 kills the process; any other code leaves the app running.
                 case 10001:
                   android.os.Process.killProcess(android.os.Process.myPid());
                   break;
                 default:
                   break;
               }
             }
           });
           // Returning true marks the key event as handled, so the original callback never sees
           // it.
           return true;
         }
       }
    }
    // Every other call goes to the wrapped callback with the same arguments.
    return method.invoke(callback,args);
  }
}
