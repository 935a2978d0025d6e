/*
 * On creation, reads the game id and ROM asset name from the application's manifest meta-data. It
 * then copies the emulator core library and the ROM from the APK assets into the app's private
 * data directory and creates a user config file. The three prepare steps run in this order because
 * prepareGame uses the gameRom value that prepareMeta sets. It overrides the base class's start
 * hooks: startGame hands the copied files' paths to FCRetroActivity through intent extras and
 * closes this screen, resumeGame only closes it, and isStarted reports whether an FCRetroActivity
 * instance is live.
 */
package com.seltatro.fc;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.seltatro.logger.Logger;
import com.seltatro.rlibretro.UserPreference;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarterActivity extends com.seltatro.rapk.StarterActivity {

  /**
   * Both stay null if the meta-data lookup fails; gameRom names both the asset and the copied file
   * under games.
   */
  private String gameId = null;
  private String gameRom = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prepareMeta();
    prepareCore();
    prepareGame();
  }
  
  protected void prepareMeta() {
    try {
      // GET_META_DATA is needed for metaData to be filled; a missing bundle shows up as the
      // NullPointerException caught below.
      ApplicationInfo app = getPackageManager().getApplicationInfo(
          getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = app.metaData;
      gameId = metaData.getString("RUULAI_GAME_ID");
      gameRom = metaData.getString("FC_GAME_ROM");
    } catch(PackageManager.NameNotFoundException | NullPointerException e) {
      MobclickAgent.reportError(this, e);
      String log = "Failed to load meta-data, " + 
          (e instanceof PackageManager.NameNotFoundException?
              "NameNotFound":"NullPointerException") + 
          ": " + e.getMessage();
      Logger.e(log, e);
    }
  }
  
  protected void prepareCore() {
    File coreDir = new File(getApplicationInfo().dataDir, "cores");
    if (!coreDir.exists())
      coreDir.mkdir();
    
    File fceummso = new File(coreDir, "fceumm_rlibretro.so");
    copyAssetsToDatadir("fceumm_rlibretro.so", fceummso);
  }
  
  protected void prepareGame() {    
    File gamesDir = new File(getApplicationInfo().dataDir, "games");
    if (!gamesDir.exists())
      gamesDir.mkdir();
    
    File romFile = new File(gamesDir, gameRom);
    copyAssetsToDatadir(gameRom, romFile);
    
    try {
      UserPreference.createConfigFile(this);
    } catch (IOException e) {
      Logger.e("create config file failed", e);
    }
  }
  
  @Override
  protected boolean isStarted() {
    return FCRetroActivity.instance != null;
  }
  
  @Override
  protected void startGame() {
    Intent toRetro = new Intent(this, FCRetroActivity.class);
    // These paths must match the locations prepareCore and prepareGame copied the files to.
    toRetro.putExtra("ROM", getApplicationInfo().dataDir+"/games/"+gameRom);
    toRetro.putExtra("LIBRETRO", getApplicationInfo().dataDir+"/cores/fceumm_rlibretro.so");
    toRetro.putExtra("DATADIR", getApplicationInfo().dataDir);
    toRetro.putExtra("CONFIGFILE", getApplicationInfo().dataDir+"/rlibretro/cores/retroarch_2.cfg");
    toRetro.putExtra("EXTERNAL", getApplicationInfo().dataDir);
    toRetro.putExtra("uuid", this.gameId);
    // The emulator activity is kept out of the recent-apps list, and finishing this starter leaves
    // it as the visible screen.
    toRetro.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    startActivity(toRetro);
    finish();
  }
  
  @Override
  protected void resumeGame() {
    finish();
  }
  
  private void copyAssetsToDatadir(String assetgame, File game) {
    // The copy happens only when the target is absent, so an existing file is never refreshed; on
    // any failure the partial file is deleted so the next launch tries again.
    if (!game.exists()) {
      try (InputStream inputStream = getAssets().open(assetgame);
          FileOutputStream outputStream = new FileOutputStream(game)) {
        byte[] buffer = new byte[1024];
        int nRead;
        while ((nRead = inputStream.read(buffer)) != -1)
        {
          outputStream.write(buffer, 0, nRead);
        }
        outputStream.flush();
      } catch (Exception e) {
        game.delete();
        Log.e("test", "error", e);
      }
    }
  }
}
