/*
 * Builds a dimmed option dialog whose taps only record the chosen index, and performs that choice
 * later through action. Because of this split, the caller can run the choice after the dialog is
 * gone, and action resets the index to -1 so each choice runs once. Choices save, load or reset
 * state through BaseRetroActivity's native calls, open the given starter class, ask the listener
 * for more games, or quit.
 */
package com.seltatro.libretro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.seltatro.rlibretro.activities.BaseRetroActivity;

public class OptionDialogHelper {

  public interface OptionDialogListener {
    public void showMoreGame();
  }
  
  private BaseRetroActivity activity;
  private AlertDialog.Builder builder;
  /**
   * -1 means no pending choice; otherwise it holds the tapped item index, 0 to 5.
   */
  private int dialogAction;
  private OptionDialogListener listener;
  
  public OptionDialogHelper(BaseRetroActivity activity, OptionDialogListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.builder = initBuilder();
    this.dialogAction = -1;
  }
  
  private AlertDialog.Builder initBuilder() {
    final String[] items = new String[] {
        "保存存档", "读取存档", "重置游戏", "操作指南", "更多游戏", "退出游戏"
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        // Only records the index; tapping an item also dismisses the dialog, which returns focus
        // to the activity.
        dialogAction = item;
      }
    });
    return builder;
  }
  
  public void show() {
    AlertDialog dialog = this.builder.create();
    Window window = dialog.getWindow();  
    WindowManager.LayoutParams lp = window.getAttributes();  
    // Makes the whole dialog window 90% opaque.
    lp.alpha = 0.9f;
    window.setAttributes(lp);
    dialog.show();
  }
  
  public void action(Class starter) {
    switch (dialogAction) {
      case 0:
        BaseRetroActivity.jniFireSaveState();
        Toast.makeText(activity, "存档已保存", Toast.LENGTH_SHORT).show();
        break;
      case 1:
        BaseRetroActivity.jniFireLoadState();
        Toast.makeText(activity, "存档已读取", Toast.LENGTH_SHORT).show();
        break;
      case 2:
        BaseRetroActivity.jniFireReset();
        Toast.makeText(activity, "游戏已重置", Toast.LENGTH_SHORT).show();
        break;
      case 3:
        Intent toStarter = new Intent(activity, starter);
        activity.startActivity(toStarter);
        break;
      case 4:
        listener.showMoreGame();
        break;
      case 5:
        BaseRetroActivity.jniFireQuit();
        activity.finish();
        // System.exit does not return, so in this case the break and the reset of dialogAction
        // below are never reached.
        System.exit(0);
        break;
      default:
        break;
    }
    // The reset runs for every case, including default, so a later focus change does not repeat
    // the action.
    dialogAction = -1;
  }
}
