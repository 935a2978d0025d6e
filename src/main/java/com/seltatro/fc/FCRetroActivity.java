/*
 * Game activity that maps Android keys through KeysHelper, opens an option menu on the Back key
 * and carries out the chosen option once the window regains focus. OptionDialogHelper stores the
 * tapped index, and onWindowFocusChanged acts on it, so a menu choice takes effect only after the
 * dialog has closed. The more-games option creates a progress dialog and a receiver here; onResume
 * cancels that dialog if it is showing and onDestroy unregisters the receiver.
 */
package com.seltatro.fc;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.seltatro.libretro.KeysHelper;
import com.seltatro.libretro.OptionDialogHelper;
import com.seltatro.rapk.DownloadService;

public class FCRetroActivity extends com.seltatro.rlibretro.activities.FCRetroActivity 
    implements OptionDialogHelper.OptionDialogListener {

  /**
   * Set in onStart and cleared in onStop, so it is non-null only while the activity is started.
   */
  public static FCRetroActivity instance = null;
  private KeysHelper keysHelper;
  private OptionDialogHelper menuHelper;
  private BroadcastReceiver receiver;
  private ProgressDialog fatching;
  
  @Override
  protected void onStart() {
    super.onStart();
    instance = this;
    
    if(keysHelper == null) {
      keysHelper = new KeysHelper();
    }
    // The key mapping is added on every start, not only when the helper is first created.
    rtvPlayers.addAndroidKeys(keysHelper.initKeyMapping(this));
    
    if (menuHelper == null) {
      menuHelper = new OptionDialogHelper(this, this);
    }
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    instance = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if(fatching != null && fatching.isShowing()) {
      fatching.cancel();
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if(hasFocus) {
      if(menuHelper != null) {
        // Runs the pending menu choice when focus comes back after the dialog closes; with no
        // choice pending, action does nothing.
        menuHelper.action(StarterActivity.class);
      }
    }
    super.onWindowFocusChanged(hasFocus);
  }
  
  @Override
  public void onKeyEvent(int port, int keyCode, boolean pressed) {
    if(keyCode == KeyEvent.KEYCODE_BACK && pressed) {
      showMenu();
    } else if(!keysHelper.onKeyEvent(this, port, keyCode, pressed)) {
      super.onKeyEvent(port, keyCode, pressed);
    }
  }
  
  @Override
  protected void onDestroy() {
    if(receiver != null) {
      unregisterReceiver(receiver);
    }
    super.onDestroy();
  }
  
  private void showMenu() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        menuHelper.show();
      }
    });
  }

  @Override
  public void showMoreGame() {
    Handler nHandler = new Handler(new Handler.Callback() {
      public boolean handleMessage(Message msg) {
        return false;
      }
    });
    fatching = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
    // The previous receiver is passed in and the returned one is kept so that onDestroy can
    // unregister it.
    receiver = DownloadService.moreGame(this, fatching, receiver, nHandler);
  }
}
