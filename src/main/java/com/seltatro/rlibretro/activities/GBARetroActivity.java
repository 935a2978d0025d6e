/*
 * Sets up key handling for a single-port console. onCreate maps ruulai key names to one joypad id
 * each and maps Android key codes to ruulai keys. It then seeds one map of pressed flags with
 * every ruulai key set to false. onStart passes the Android key table to rtvPlayers, and the
 * overridden hooks answer per-key, per-port lookups from these tables.
 */
package com.seltatro.rlibretro.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.seltatro.rtvgame.RTVPlayers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GBARetroActivity extends BaseRetroActivity {
    private static final String TAG = GBARetroActivity.class.getSimpleName();

    /**
     * Pressed flags per port. getMaxPlayer returns 1 here, so only index 0 exists, and it also
     * supplies getRuulaiKeys.
     */
    private Map<String, Boolean>[] keyPressed;
    /**
     * Android key code to RTVPlayerKey, filled at the end of onCreate and registered with
     * rtvPlayers in onStart.
     */
    private Map<Integer, RTVPlayers.RTVPlayerKey> androidKeyMap = new HashMap<>();
    /**
     * Ruulai key to joypad ids indexed by port, holding one id per key in this activity.
     */
    private Map<String, int[]> ruulaiKeyMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ruulai key -> libretro joypad id, one entry per port
        ruulaiKeyMap.put("com.seltatro.key.b",      new int[]{0});

        ruulaiKeyMap.put("com.seltatro.key.select", new int[]{2});
        ruulaiKeyMap.put("com.seltatro.key.start",  new int[]{3});

        ruulaiKeyMap.put("com.seltatro.key.up",     new int[]{4});
        ruulaiKeyMap.put("com.seltatro.key.down",   new int[]{5});
        ruulaiKeyMap.put("com.seltatro.key.left",   new int[]{6});
        ruulaiKeyMap.put("com.seltatro.key.right",  new int[]{7});

        ruulaiKeyMap.put("com.seltatro.key.a",      new int[]{8});

        // The shoulder keys take ids 10 and 11, and the face keys above take 0 and 8.
        ruulaiKeyMap.put("com.seltatro.key.l1",     new int[]{10});
        ruulaiKeyMap.put("com.seltatro.key.r1",     new int[]{11});

        // This local table shadows the field. BUTTON_B and BUTTON_X both give key.b, so either
        // Android button drives the same ruulai key.
        Map<Integer, String> androidKeyMap = new HashMap<>();
        androidKeyMap.put(KeyEvent.KEYCODE_DPAD_UP,            "com.seltatro.key.up");
        androidKeyMap.put(KeyEvent.KEYCODE_DPAD_DOWN,          "com.seltatro.key.down");
        androidKeyMap.put(KeyEvent.KEYCODE_DPAD_LEFT,          "com.seltatro.key.left");
        androidKeyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT,         "com.seltatro.key.right");
        androidKeyMap.put(KeyEvent.KEYCODE_ENTER,              "com.seltatro.key.a");
        androidKeyMap.put(KeyEvent.KEYCODE_BACK,               "com.seltatro.key.select");
        androidKeyMap.put(KeyEvent.KEYCODE_MENU,               "com.seltatro.key.start");

        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_A,           "com.seltatro.key.a");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_B,           "com.seltatro.key.b");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_X,           "com.seltatro.key.b");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_Y,           "com.seltatro.key.y");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_START,       "com.seltatro.key.start");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_SELECT,      "com.seltatro.key.select");

        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_L1,          "com.seltatro.key.l1");
        androidKeyMap.put(KeyEvent.KEYCODE_BUTTON_R1,          "com.seltatro.key.r1");

        // w, a, s, d
        androidKeyMap.put(KeyEvent.KEYCODE_A,                  "com.seltatro.key.left");
        androidKeyMap.put(KeyEvent.KEYCODE_S,                  "com.seltatro.key.down");
        androidKeyMap.put(KeyEvent.KEYCODE_D,                  "com.seltatro.key.right");
        androidKeyMap.put(KeyEvent.KEYCODE_W,                  "com.seltatro.key.up");

        // z, x
        androidKeyMap.put(KeyEvent.KEYCODE_Z,                  "com.seltatro.key.select");
        androidKeyMap.put(KeyEvent.KEYCODE_X,                  "com.seltatro.key.start");

        // i, j, k, l
        androidKeyMap.put(KeyEvent.KEYCODE_J,                  "com.seltatro.key.left");
        androidKeyMap.put(KeyEvent.KEYCODE_K,                  "com.seltatro.key.down");
        androidKeyMap.put(KeyEvent.KEYCODE_L,                  "com.seltatro.key.right");
        androidKeyMap.put(KeyEvent.KEYCODE_I,                  "com.seltatro.key.up");

        // One map is built per port, and each starts with every ruulai key set to false. The array
        // is raw-typed because Java cannot create a generic array directly.
        keyPressed = new Map[getMaxPlayer()];
        for (int i = 0; i < getMaxPlayer(); i++) {
            keyPressed[i] = new HashMap<>();
            for (String key : ruulaiKeyMap.keySet()) {
                keyPressed[i].put(key, false);
            }
        }

        for (Map.Entry<Integer, String> entry : androidKeyMap.entrySet()) {
            // this. selects the field rather than the local table, and each ruulai string becomes
            // a new RTVPlayerKey.
            this.androidKeyMap.put(entry.getKey(), new RTVPlayers.RTVPlayerKey(entry.getValue()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The table is complete here because onCreate precedes onStart. This call is repeated each
        // time the activity restarts after a stop.
        rtvPlayers.addAndroidKeys(androidKeyMap);
    }

    @Override
    protected int getRetroKey(String ruulaikey, int port) {
        // A null entry means an unknown key, which gives -1. For example, ("com.seltatro.key.l1",
        // 0) gives 10, while ("com.seltatro.key.l1", 1) fails 1 < 1 and gives -1.
        int[] keys = ruulaiKeyMap.get(ruulaikey);
        if (keys != null && port < keys.length) {
            return keys[port];
        } else {
            return -1;
        }
    }

    @Override
    protected String getDefaultCtrler() {
        return "com.seltatro.gba.v1_1";
    }

    @Override
    protected int getMaxPlayer() {
        return 1;
    }

    @Override
    protected boolean isKeyPressed(String ruulaikey, int port) {
        // Returns false for any port other than 0 and for keys missing from the map.
        if (port < getMaxPlayer() && keyPressed[port].containsKey(ruulaikey)) {
            return keyPressed[port].get(ruulaikey);
        } else {
            return false;
        }
    }

    @Override
    protected void setKeyPressed(String ruulaikey, int port, boolean pressed) {
        // Writes are dropped for ports of 1 or more. An unseeded key name is added to the map as
        // given.
        if (port < getMaxPlayer()) {
            keyPressed[port].put(ruulaikey, pressed);
        }
    }

    @Override
    protected Set<String> getRuulaiKeys() {
        // Returns the live key set of port 0's map, so keys added later through setKeyPressed are
        // included.
        return keyPressed[0].keySet();
    }
}
