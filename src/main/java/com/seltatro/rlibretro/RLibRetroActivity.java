/*
 * A launch activity that hands a game to an emulator core and then closes. It reads a game path,
 * an '&'-separated key=value extra and a uuid from its intent, then picks a core from
 * RLibRetroCore.CORES. Next it copies that core's asset files beside the game, checks for the core
 * library under the app data directory and finds the ROM by trying each extension. Finally it
 * starts the core's activity with those paths. init runs first: it reads or writes a version
 * number in a hidden file, calls UserPreference.createConfigFile when that file is absent, and
 * ensures a tmp directory exists.
 */
package com.seltatro.rlibretro;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RLibRetroActivity extends Activity {

    private static final String TAG = RLibRetroActivity.class.getSimpleName();

    private RLibRetroCore gameCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            init();
            startGame();
        } catch (Exception e) {
            Log.e(TAG, "start game failed", e);
            Toast.makeText(this, "游戏启动失败/(ㄒoㄒ)/~~", Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block runs on both success and failure, so this activity always closes;
            // any game activity already started keeps running.
            finish();
        }
    }

    private void startGame() {
        Intent intent = getIntent();
        String gamePath = intent.getStringExtra("path");
        String extra = intent.getStringExtra("extra");
        // extra must not be null. For example, "core=fceumm&game=abc&ctrler1=x" gives the fceumm
        // core, gamename "abc" and ctrler "ctrler1=x&". An entry without '=' makes substring
        // throw, and onCreate reports the exception.
        String extras[] = extra.split("&");
        String gamename = null;
        String ctrler = "";
        for (String entry : extras) {
            String key = entry.substring(0, entry.indexOf('='));
            String value = entry.substring(entry.indexOf('=') + 1);
            if (key.equals("core")) {
                // A core value that is unknown or missing leaves gameCore null; the later
                // getAppendFiles call then throws, and onCreate reports it.
                gameCore = RLibRetroCore.CORES.get(value);
            } else if (key.equals("game")) {
                gamename = value;
            }else if(key.startsWith("ctrler")){
                ctrler += (key + "=" + value + "&");
            }
        }

        String uuid = intent.getStringExtra("uuid");

        if(TextUtils.isEmpty(uuid))
            throw new NullPointerException("uuid is null!");

        String configFile = getApplicationInfo().dataDir + "/rlibretro/cores/retroarch_2.cfg";

        // Assets are copied before the core library is checked; files that already exist are left
        // unchanged.
        appendAssetsFiles(gamePath, gameCore.getAppendFiles());

        File coreFile = new File(String.format("%s/rlibretro/cores/%s", getApplicationInfo().dataDir, gameCore.getCoreFile()));
        if (!coreFile.exists() || !coreFile.isFile()) {
            throw new IllegalStateException("core library not found!");
        }
        String gamefile = findGame(gamePath, uuid, gamename);
        if (gamefile == null) {
            throw new IllegalStateException("game not found!");
        }

        startGameActivity(gamePath, gamefile, coreFile.getAbsolutePath(), uuid, configFile,ctrler);
    }

    private void appendAssetsFiles(String path, String[] append) {
        if (append == null)
            return;
        for (String s : append)
            copyAssetsToDatadir(s, new File(path, s));
    }

    private boolean startGameActivity(String gamePath, String gamefile, String corefile, String uuid, String configFile,String ctrler) {
        Intent retroArchIntent = new Intent(this, gameCore.getCoreActivity());
        retroArchIntent.putExtra("ROM", gamefile);
        retroArchIntent.putExtra("LIBRETRO", corefile);
        retroArchIntent.putExtra("DATADIR", getApplicationInfo().dataDir);
        retroArchIntent.putExtra("CONFIGFILE", configFile);
        retroArchIntent.putExtra("SCREENSHOTS", gamePath + "screenshoot");
        retroArchIntent.putExtra("EXTERNAL", gamePath + "data");
        retroArchIntent.putExtra("uuid", uuid);
        retroArchIntent.putExtra("ctrler",ctrler);
        retroArchIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(retroArchIntent);
        return true;
    }

    private String findGame(String gamePath, String gameUuid, String gameName) {
        if(!gamePath.endsWith("/")){
            gamePath = gamePath + "/";
        }
        // Tries each extension in the core's order and returns the first file that exists. For
        // example, snes9x_next with name "abc" checks abc.zip, then abc.sfc, then abc.smc.
        for (String ext : gameCore.getCoreGameExt()) {
            String currentGamePath = gamePath;
            if (gameCore.isUseName())
                currentGamePath += gameName;
            else
                currentGamePath += gameUuid;
            currentGamePath += ext;
            if (new File(currentGamePath).exists())
                return currentGamePath;
        }

        Log.w(TAG, "rom:" + gameUuid + " not found");
        return null;
    }

    private void init() {
        int currentVersion = assertVersion();

        Log.i(TAG, "current version:" + currentVersion);
        File tmp = new File(getApplicationInfo().dataDir, "tmp");
        if (!tmp.exists())
            tmp.mkdirs();
    }

    /**
     * Returns the int stored in .cacheversion when that is a readable, writable file. Otherwise it
     * writes 101 to the file, calls UserPreference.createConfigFile and returns 101. A read error
     * also falls back to 101.
     */
    private int assertVersion() {
        int currentVersion = getVersionCode();

        try {
            File file = new File(getApplicationInfo().dataDir, ".cacheversion");
            if (file.isFile() && file.canRead() && file.canWrite()) {
                try (DataInputStream fis = new DataInputStream(new FileInputStream(file))) {
                    currentVersion = fis.readInt();
                }
            } else {
                try {
                    DataOutputStream fos = new DataOutputStream(new FileOutputStream(file, false));
                    fos.writeInt(currentVersion);
                    fos.close();
                } catch (Exception e) {
                } finally {
                    try {
                        UserPreference.createConfigFile(this);
                    } catch (IOException e) {
                        Log.e(TAG, "配置文件创建失败");
                        e.printStackTrace();
                    }
                }
                return currentVersion;
            }
        } catch (IOException e) {
        }

        return currentVersion;
    }

    private int getVersionCode() {
        return 101;
    }

    /**
     * Skips the copy when dest exists, so each asset is copied once. On any error the partial file
     * is deleted, so the next launch tries the copy again.
     */
    private void copyAssetsToDatadir(String sSourceFile, File dest) {
        if (dest.exists())
            return;

        try (InputStream is = getAssets().open(sSourceFile);
             FileOutputStream fos = new FileOutputStream(dest)) {

            byte[] buffer = new byte[1024];
            while (true) {
                int length = is.read(buffer);

                if (length == -1)
                    break;
                fos.write(buffer, 0, length);
            }
            fos.flush();
        } catch (Exception e) {
            dest.delete();
            Log.e("test", "error", e);
        }
    }

}
