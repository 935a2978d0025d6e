/*
 * Static lookup tables translate Android key codes into string key identifiers, with one table per
 * input source: D-pad, gamepad, two keyboard layouts and the numeric keypad. The static
 * initializer fills every entry once, when the class is first loaded, and callers then look
 * identifiers up by key code. Map.get returns null for a code that the chosen table lacks. Several
 * codes can share one identifier, so a table cannot be inverted without losing entries.
 */
package com.seltatro.rtvgame;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public final class RTVAndroidKeys
{
    /**
     * The D-pad table is also the base that the gamepad table copies.
     */
    public static final Map<Integer, String> androidKeysDpad = new HashMap<>();
    public static final Map<Integer, String> androidKeysJoypad = new HashMap<>();
    public static final Map<Integer, String> androidKeysKeyboardL = new HashMap<>();
    public static final Map<Integer, String> androidKeysKeyboardR = new HashMap<>();
    public static final Map<Integer, String> androidKeysNumpad = new HashMap<>();

    static
    {
        androidKeysDpad.put(KeyEvent.KEYCODE_DPAD_UP, "com.seltatro.key.up");
        androidKeysDpad.put(KeyEvent.KEYCODE_DPAD_DOWN, "com.seltatro.key.down");
        androidKeysDpad.put(KeyEvent.KEYCODE_DPAD_LEFT, "com.seltatro.key.left");
        androidKeysDpad.put(KeyEvent.KEYCODE_DPAD_RIGHT, "com.seltatro.key.right");
        // DPAD_CENTER and ENTER both map to the start identifier, so either key confirms.
        androidKeysDpad.put(KeyEvent.KEYCODE_DPAD_CENTER, "com.seltatro.key.start");
        androidKeysDpad.put(KeyEvent.KEYCODE_ENTER, "com.seltatro.key.start");
        androidKeysDpad.put(KeyEvent.KEYCODE_BACK, "com.seltatro.key.back");
        androidKeysDpad.put(KeyEvent.KEYCODE_MENU, "com.seltatro.key.menu");

        // This copy must run after the D-pad entries above are inserted, or the gamepad table
        // would lack the direction, back and menu keys. BUTTON_START below then adds a third code
        // for start.
        androidKeysJoypad.putAll(androidKeysDpad);
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_A, "com.seltatro.key.a");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_B, "com.seltatro.key.b");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_X, "com.seltatro.key.x");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_Y, "com.seltatro.key.y");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_START, "com.seltatro.key.start");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_SELECT, "com.seltatro.key.select");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_L1, "com.seltatro.key.l1");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_R1, "com.seltatro.key.r1");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_L2, "com.seltatro.key.l2");
        androidKeysJoypad.put(KeyEvent.KEYCODE_BUTTON_R2, "com.seltatro.key.r2");

        // In the left-hand layout, W, A, S and D give directions, and Z and X give select and
        // start.
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_A, "com.seltatro.key.left");
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_S, "com.seltatro.key.down");
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_D, "com.seltatro.key.right");
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_W, "com.seltatro.key.up");
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_Z, "com.seltatro.key.select");
        androidKeysKeyboardL.put(KeyEvent.KEYCODE_X, "com.seltatro.key.start");

        // The right-hand layout mirrors the left one, using I, J, K and L with period and slash.
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_J, "com.seltatro.key.left");
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_K, "com.seltatro.key.down");
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_L, "com.seltatro.key.right");
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_I, "com.seltatro.key.up");
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_PERIOD, "com.seltatro.key.select");
        androidKeysKeyboardR.put(KeyEvent.KEYCODE_SLASH, "com.seltatro.key.start");

        // The numpad follows the keypad's arrow arrangement (8 up, 2 down, 4 left, 6 right). It
        // has no back entry, and 0 gives menu.
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_4, "com.seltatro.key.left");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_2, "com.seltatro.key.down");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_6, "com.seltatro.key.right");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_8, "com.seltatro.key.up");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_1, "com.seltatro.key.select");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_3, "com.seltatro.key.start");
        androidKeysNumpad.put(KeyEvent.KEYCODE_NUMPAD_0, "com.seltatro.key.menu");
    }

}
