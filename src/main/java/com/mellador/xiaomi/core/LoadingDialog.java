/*
 * Keeps one loading dialog tied to the current activity from Utils. It shows a transparent window
 * holding the loading layout and dismisses it on request.
 */
package com.mellador.xiaomi.core;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.mellador.xiaomi.R;
import com.mellador.xiaomi.utils.Utils;

public class LoadingDialog {

  public static LoadingDialog getInstance(){
    return Holder.getInstance();
  }

  /**
   * The instance is created when Holder is first used, through getInstance.
   */
  public static final class Holder{
    public static final LoadingDialog INSTANCE = new LoadingDialog();

    public static LoadingDialog getInstance(){
      return INSTANCE;
    }
  }

  public AlertDialog dialog;

  public LoadingDialog(){
  }

  public void show(){
   show(true);
  }

  public void show(boolean cancelable){
    // Does nothing when there is no current activity or the dialog is already showing.
    if(Utils.getActivity() == null) return;
    if(dialog != null && dialog.isShowing()) return;
    // The dialog is built once for each activity; its cancelable flag is fixed by the first show
    // there and later arguments are ignored.
    if(dialog == null || dialog.getOwnerActivity() != Utils.getActivity()){
      dialog = new AlertDialog.Builder(Utils.getActivity()).setView(LayoutInflater.from(Utils.getActivity()).inflate(R.layout.loading,null)).setCancelable(cancelable).create();
      dialog.setOwnerActivity(Utils.getActivity());
      // A transparent window background leaves only the inflated layout visible.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    dialog.show();
  }

  public void dismiss(){
    // Does nothing before the first show.
    if(dialog != null){
      dialog.dismiss();
    }
  }

}
