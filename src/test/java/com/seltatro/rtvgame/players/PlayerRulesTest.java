/*
 * Checks, on the JVM, three player rules: how RTVAuth turns a sign-in JSON's yyyyMMdd birth string
 * and gender word into an age and gender constant, how RTVPlayersOne folds several held Android
 * keycodes bound to one controller key into a single press and release, and which auth levels
 * completeAuth accepts.
 */
package com.seltatro.rtvgame.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.seltatro.rtvgame.RTVAuth;
import com.seltatro.rtvgame.RTVPlayers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /**
     * Wraps birth and gender under "info" as the JSON RTVAuth reads; the leading 1 is passed
     * through unchanged.
     */
    private static RTVAuth signIn(String birth, String gender) throws Exception {
        return new RTVAuth(1, new JSONObject().put("info", new JSONObject().put("birth", birth).put("gender", gender)));
    }

    @Test
    public void authReadsAgeAndGender() throws Exception {
        Calendar today = Calendar.getInstance();
        int born = today.get(Calendar.YEAR) - 20;
        // A 31 December birthday counts only once that day arrives, so born 20 years ago gives 20
        // on that date and 19 on any other, while 1 January always gives 20.
        boolean lastDay = today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31;

        assertEquals(20, signIn(born + "0101", "male").age);
        assertEquals(lastDay ? 20 : 19, signIn(born + "1231", "male").age);
        // A non-numeric year is expected to give age 0 rather than fail.
        assertEquals(0, signIn("19x00101", "male").age);
        assertEquals(RTVAuth.AuthGenderMale, signIn(born + "0101", "male").gender);
        assertEquals(RTVAuth.AuthGenderFemale, signIn(born + "0101", "female").gender);
        assertEquals(RTVAuth.AuthGenderUnknown, signIn(born + "0101", "robot").gender);
    }

    @Test
    public void heldAndroidKeysPressTheirControllerKeyOnce() {
        final List<String> events = new ArrayList<>();
        RTVPlayersOne player = new RTVPlayersOne(new RTVPlayers.RTVPlayerHandler() {
            public void onRTVPlayerJoin(int playerIndex) {}
            public void onRTVPlayerLeave(int playerIndex) {}
            public void onRTVPlayerKey(int playerIndex, String key, String data) {
                events.add(data);
            }
        });
        Map<Integer, RTVPlayers.RTVPlayerKey> keys = new HashMap<>();
        // DPAD_CENTER and ENTER share one controller key, so their held states must combine.
        keys.put(KeyEvent.KEYCODE_DPAD_CENTER, new RTVPlayers.RTVPlayerKey("com.seltatro.key.a"));
        keys.put(KeyEvent.KEYCODE_ENTER, new RTVPlayers.RTVPlayerKey("com.seltatro.key.a"));
        player.addAndroidKeys(keys);

        // Three downs across both codes emit one "1"; lifting DPAD_CENTER while ENTER is still
        // held emits nothing.
        player.mapAndroidKey(-1, KeyEvent.KEYCODE_DPAD_CENTER, true);
        player.mapAndroidKey(-1, KeyEvent.KEYCODE_DPAD_CENTER, true);
        player.mapAndroidKey(-1, KeyEvent.KEYCODE_ENTER, true);
        player.mapAndroidKey(-1, KeyEvent.KEYCODE_DPAD_CENTER, false);
        assertEquals("[{\"pressed\":\"1\"}]", events.toString());
        // Only the last held code's release emits "0".
        player.mapAndroidKey(-1, KeyEvent.KEYCODE_ENTER, false);
        assertEquals("[{\"pressed\":\"1\"}, {\"pressed\":\"0\"}]", events.toString());
    }

    @Test
    public void authLevelsOutsideZeroToTenAreIgnored() {
        final List<RTVAuth> results = new ArrayList<>();
        RTVPlayersOne player = new RTVPlayersOne(null);
        player.assignPlayer("phone-a");
        RTVPlayers.RTVPlayerCallback callback = new RTVPlayers.RTVPlayerCallback() {
            public void onRTVPlayerResult(int playerIndex, RTVAuth result, Error error) {
                results.add(result);
            }
        };

        player.auth(RTVPlayers.PLAYERS_INDEX_ALL, 11, callback);
        // Level 11 is rejected with false and level 10 accepted with true, yet neither reaches the
        // callback.
        assertFalse(player.completeAuth("phone-a", 11, "{}"));
        assertTrue(player.completeAuth("phone-a", 10, "{}"));
        assertTrue(results.isEmpty());
    }
}
