/*
 * Tests how the game screen turns key events into joypad state, how its back-key menu behaves, and
 * how each console subclass sets up its key map and ports. Key events carry a device id so the
 * screen can give each input device its own port; device -1 is expected to drive port 0. Menu
 * choices are expected to take effect only once the window regains focus.
 */
package com.seltatro.rlibretro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.seltatro.fc.FCRetroActivity;
import com.seltatro.fc.StarterActivity;
import com.seltatro.rapk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Builds an event using the current uptime as both down time and event time, with repeat 0,
     * meta state 0, the given device id and scan code 0. It then dispatches the event as a real
     * key would be.
     */
    static void key(Activity screen, int device, int keyCode, boolean pressed) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchKeyEvent(new KeyEvent(now, now, pressed ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
                keyCode, 0, 0, device, 0));
    }

    /**
     * A full tap: down then up at almost the same instant, which the double-press case below
     * relies on.
     */
    static void press(Activity screen, int device, int keyCode) {
        key(screen, device, keyCode, true);
        key(screen, device, keyCode, false);
    }

    @Test
    public void remoteKeysPressTheJoypadOfPortZero() {
        FCRetroActivity screen = Robolectric.setupActivity(FCRetroActivity.class);

        key(screen, -1, KeyEvent.KEYCODE_DPAD_UP, true);
        // DPAD_UP is expected to set button 4 of port 0 while held and to clear it on key up.
        assertTrue(screen.isJoypadPressed(0, 4));
        key(screen, -1, KeyEvent.KEYCODE_DPAD_UP, false);
        assertFalse(screen.isJoypadPressed(0, 4));
    }

    @Test
    public void androidKeysJsonAddsSingleComboAndDoubleKeys() {
        FCRetroActivity screen = Robolectric.setupActivity(FCRetroActivity.class);

        // BUTTON_C maps to a single button, while BUTTON_Z sets buttons 8 and 0 together. Both are
        // expected to release fully on key up.
        key(screen, -1, KeyEvent.KEYCODE_BUTTON_C, true);
        assertTrue(screen.isJoypadPressed(0, 1));
        key(screen, -1, KeyEvent.KEYCODE_BUTTON_C, false);

        key(screen, -1, KeyEvent.KEYCODE_BUTTON_Z, true);
        assertTrue(screen.isJoypadPressed(0, 8) && screen.isJoypadPressed(0, 0));
        key(screen, -1, KeyEvent.KEYCODE_BUTTON_Z, false);
        assertFalse(screen.isJoypadPressed(0, 8) || screen.isJoypadPressed(0, 0));

        // DPAD_CENTER is "a"; pressed twice quickly it is BUTTON_X, "b"
        press(screen, -1, KeyEvent.KEYCODE_DPAD_CENTER);
        key(screen, -1, KeyEvent.KEYCODE_DPAD_CENTER, true);
        // While this second quick press is down, the expected state is button 0 held and button 8
        // not.
        assertTrue(screen.isJoypadPressed(0, 0));
        assertFalse(screen.isJoypadPressed(0, 8));
        key(screen, -1, KeyEvent.KEYCODE_DPAD_CENTER, false);
        assertFalse(screen.isJoypadPressed(0, 0));
    }

    @Test
    public void twoGamepadsDriveTwoPorts() {
        FCRetroActivity screen = Robolectric.setupActivity(FCRetroActivity.class);

        // Devices 5 and 6 are separate controllers. Each direction is expected only on its own
        // port, 0 for the first device seen and 1 for the second.
        key(screen, 5, KeyEvent.KEYCODE_DPAD_UP, true);
        key(screen, 6, KeyEvent.KEYCODE_DPAD_LEFT, true);

        assertTrue(screen.isJoypadPressed(0, 4));
        assertFalse(screen.isJoypadPressed(0, 6));
        assertTrue(screen.isJoypadPressed(1, 6));
        assertFalse(screen.isJoypadPressed(1, 4));
    }

    @Test
    public void menuItemsRunWhenTheGameHasFocusAgain() {
        ActivityController<FCRetroActivity> controller = Robolectric.buildActivity(FCRetroActivity.class).setup();
        FCRetroActivity screen = controller.get();
        // Expected toast text and RetroArch log line for menu items 0 to 2, in matching order.
        String[] toasts = {"存档已保存", "存档已读取", "游戏已重置"};
        String[] commands = {"save state", "load state", "reset"};
        for (int item = 0; item < 3; item++) {
            press(screen, -1, KeyEvent.KEYCODE_BACK);
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(menu.isShowing());
            // The menu holds six items; only items 0 to 2 are checked in the loop, and item 3 is
            // checked after it.
            assertEquals(6, menu.getListView().getAdapter().getCount());
            shadowOf(menu).clickOnItem(item);
            // The log is cleared after the click, so the first RetroArch line read after focus
            // returns must be the command itself. This proves the command did not run on the
            // click.
            ShadowLog.clear();

            screen.onWindowFocusChanged(true);

            assertEquals(toasts[item], ShadowToast.getTextOfLatestToast());
            assertEquals(commands[item], ShadowLog.getLogsForTag("RetroArch").get(0).msg);
        }

        press(screen, -1, KeyEvent.KEYCODE_BACK);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        screen.onWindowFocusChanged(true);
        // Item 3 starts the starter. Because this game screen is still alive, the starter built
        // from that intent must offer continue.
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(StarterActivity.class.getName(), guide.getComponent().getClassName());
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class, guide).setup().get();
        ImageButton start = starter.findViewById(R.id.btn_starter_start);
        assertEquals(R.drawable.btn_selector_continue, shadowOf(start.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    @Test
    public void eachConsoleStartsWithItsKeyMapAndPlayerCount() throws Exception {
        // Each row gives the screen class, the number of ports it serves, a key pressed on device
        // 1, and the joypad button that key must set on port 0.
        Object[][] consoles = {
            {FCRetroActivity.class, 2, KeyEvent.KEYCODE_BUTTON_A, 8},
            {SFCRetroActivity.class, 8, KeyEvent.KEYCODE_BUTTON_A, 0},
            {ArcadeRetroActivity.class, 2, KeyEvent.KEYCODE_BUTTON_SELECT, 2},
            {GBARetroActivity.class, 1, KeyEvent.KEYCODE_BUTTON_L1, 10},
            {PS1RetroActivity.class, 2, KeyEvent.KEYCODE_BUTTON_R2, 13},
            {MDRetroActivity.class, 1, KeyEvent.KEYCODE_BUTTON_B, 8},
            {PPSSPPRetroActivity.class, 2, KeyEvent.KEYCODE_BUTTON_X, 1},
        };
        for (Object[] console : consoles) {
            Class<? extends BaseRetroActivity> type = (Class<? extends BaseRetroActivity>) console[0];
            int players = (Integer) console[1];
            BaseRetroActivity screen = Robolectric.setupActivity(type);
            // getActivityInfo throws NameNotFoundException when the class is not declared in the
            // manifest, so this line also checks that each screen is registered.
            screen.getPackageManager().getActivityInfo(new ComponentName(screen, type), 0);

            key(screen, 1, (Integer) console[2], true);
            assertTrue(type.getSimpleName(), screen.isJoypadPressed(0, (Integer) console[3]));
            // Presses up on devices 1 to players + 1, one device more than there are ports. For FC
            // with 2 ports that is devices 1, 2 and 3, and device 1 already holds port 0 from the
            // key above. The extra device must get no port, so port players stays unpressed.
            for (int device = 1; device <= players + 1; device++) {
                key(screen, device, KeyEvent.KEYCODE_DPAD_UP, true);
            }
            for (int port = 0; port < players; port++) {
                assertTrue(type.getSimpleName() + " port " + port, screen.isJoypadPressed(port, 4));
            }
            assertFalse(type.getSimpleName(), screen.isJoypadPressed(players, 4));
        }
    }
}
