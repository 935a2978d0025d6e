package com.retroarch.browser.retroactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for RetroArch's native activity, the libretro frontend that loads the core and runs the game.
 * That engine and renderer is not rebuilt here: this plain Activity only hands key events on as
 * onKeyEvent(port, keyCode, pressed), reads the joypad back through the game screen's poll, takes the
 * save/load/reset/quit commands and logs what it was handed and asked. It emulates, renders and writes nothing.
 */
public abstract class RetroActivityFuture extends Activity {
    private static final String TAG = "RetroArch";
    private static final int PORTS = 8;
    private static final int JOYPAD_IDS = 16;

    public abstract void onKeyEvent(int port, int keyCode, boolean pressed);

    // the libretro joypad poll: is joypad id pressed on port
    protected abstract boolean isJoypadPressed(int port, int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String extra : new String[]{"ROM", "LIBRETRO", "CONFIGFILE"}) {
            String path = getIntent().getStringExtra(extra);
            Log.i(TAG, extra + " " + path + (path != null && new File(path).isFile() ? " (found)" : " (missing)"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        onKeyEvent(event.getDeviceId(), event.getKeyCode(), event.getAction() == KeyEvent.ACTION_DOWN);
        for (int port = 0; port < PORTS; port++) {
            List<Integer> pressed = new ArrayList<>();
            for (int id = 0; id < JOYPAD_IDS; id++) {
                if (isJoypadPressed(port, id)) {
                    pressed.add(id);
                }
            }
            if (!pressed.isEmpty()) {
                Log.i(TAG, "port " + port + " pressed " + pressed);
            }
        }
        return true;
    }

    public static void jniFireSaveState() {
        Log.i(TAG, "save state");
    }

    public static void jniFireLoadState() {
        Log.i(TAG, "load state");
    }

    public static void jniFireReset() {
        Log.i(TAG, "reset");
    }

    public static void jniFireQuit() {
        Log.i(TAG, "quit");
    }
}
