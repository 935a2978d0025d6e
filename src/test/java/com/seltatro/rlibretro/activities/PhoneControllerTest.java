/*
 * Tests the phone-as-controller link between a game screen and a companion TV service. @Before
 * registers a service for the IRTVService action and tells Robolectric to return the local
 * RuulaiTVService object on bind. That lets the test read the gameId, game callback, required
 * layouts, seats and updates the object records. Starting a game screen and idling the looper
 * completes the bind. The tests then call the game callback as phones would (join, key, leave,
 * close) and check seats, joypad state and finishing. The last test also covers auth, purchase,
 * layout updates and a standalone RTVGame with fixed seats.
 */
package com.seltatro.rlibretro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.seltatro.rtvgame.RTVAuth;
import com.seltatro.rtvgame.RTVGame;
import com.seltatro.rtvgame.RTVPlayers;
import com.seltatro.rtvgame.RTVRuulaiCtrler;
import com.seltatro.rtvgame.players.RTVPlayersFixed;
import com.seltatro.ruulaitv.RuulaiTVService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneControllerTest {
    /**
     * One service object serves every bind in a test, so a later game screen changes what it
     * records, as the second game in the first test shows.
     */
    private final RuulaiTVService tv = new RuulaiTVService();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offerTheRuulaiTVService() {
        ComponentName name = new ComponentName("com.seltatro.ruulaitv", RuulaiTVService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.seltatro.rtvgame.IRTVService"));
        // A bind with exactly this action and package resolves to the component above and hands
        // back tv as the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.seltatro.rtvgame.IRTVService").setPackage("com.seltatro.ruulaitv"), name, tv);
    }

    private BaseRetroActivity game(String ctrler) {
        // ctrler may be null; in that case the default layout com.seltatro.fc.v1_3 is expected to
        // be required.
        Intent intent = new Intent(app, FCRetroActivity.class).putExtra("uuid", "game-1").putExtra("ctrler", ctrler);
        BaseRetroActivity screen = Robolectric.buildActivity(FCRetroActivity.class, intent).setup().get();
        // Idling delivers the service connection, and tv.game is used only after that.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void phonesJoinWithTheLayoutAndASeatUpToThePlayerCount() throws Exception {
        game(null);

        assertEquals("game-1", tv.gameId);
        assertTrue(tv.game.onJoin("phone-a"));
        assertTrue(tv.game.onJoin("phone-b"));
        // FC serves two players, so the third phone is refused and gets no seat. Seats count from
        // 1 while joypad ports count from 0, as phone-b on seat 2 driving port 1 shows below.
        assertFalse(tv.game.onJoin("phone-c"));
        assertEquals(Arrays.asList("com.seltatro.fc.v1_3"), tv.required.get("phone-a"));
        assertEquals(1, (int) tv.seats.get("phone-a"));
        assertEquals(2, (int) tv.seats.get("phone-b"));
        assertNull(tv.seats.get("phone-c"));

        // Each ctrler key in the query string is expected to become one required layout, in order.
        game("ctrler=com.seltatro.pad&ctrler2=com.seltatro.wheel&");
        tv.game.onJoin("phone-d");
        assertEquals(Arrays.asList("com.seltatro.pad", "com.seltatro.wheel"), tv.required.get("phone-d"));
    }

    @Test
    public void phoneKeysPressTheJoypadOfTheirPort() throws Exception {
        BaseRetroActivity screen = game(null);
        tv.game.onJoin("phone-a");
        tv.game.onJoin("phone-b");

        // Key state arrives as JSON with pressed set to "1" or "0". The right key from seat 2 is
        // expected on port 1, button 7, and nowhere else.
        tv.game.onKey("phone-b", "com.seltatro.key.right", "{\"pressed\":\"1\"}");
        assertTrue(screen.isJoypadPressed(1, 7));
        assertFalse(screen.isJoypadPressed(0, 7));
        tv.game.onKey("phone-b", "com.seltatro.key.right", "{\"pressed\":\"0\"}");
        assertFalse(screen.isJoypadPressed(1, 7));
    }

    @Test
    public void aLeavingPhoneFreesItsSeatAndTheServiceClosesTheGame() throws Exception {
        BaseRetroActivity screen = game(null);
        tv.game.onJoin("phone-a");
        tv.game.onJoin("phone-b");

        tv.game.onLeave("phone-a");
        // The seat freed by phone-a is reused, so phone-c takes seat 1 instead of being refused.
        assertTrue(tv.game.onJoin("phone-c"));
        assertEquals(1, (int) tv.seats.get("phone-c"));

        assertTrue(tv.game.onClose("phone-c"));
        // Closing takes effect later on the main looper, so this polls up to 50 times at 100 ms
        // until the screen is finishing.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gamesSignInPayUpdateLayoutsAndKeepSeats() throws Exception {
        BaseRetroActivity screen = game(null);
        tv.game.onJoin("phone-a");
        final List<RTVAuth> results = new ArrayList<>();
        RTVPlayers.RTVPlayerCallback callback = new RTVPlayers.RTVPlayerCallback() {
            public void onRTVPlayerResult(int playerIndex, RTVAuth result, Error error) {
                results.add(result);
            }
        };

        // Player index 1 is the seat number. Auth at device-id level is expected to return the
        // seated phone's own id.
        screen.rtvPlayers.auth(1, RTVAuth.AuthLevelDeviceID, callback);
        assertEquals("phone-a", results.get(0).uuid);
        assertEquals(RTVAuth.AuthLevelDeviceID, results.get(0).verifyLevel);

        screen.rtvPlayers.purchase(1, "sku-1", callback);
        // A purchase is expected to come back unpaid, with the sku in its error text.
        assertFalse(results.get(1).checkPurchaseResult());
        assertEquals("unpaid: sku-1", results.get(1).checkPurchaseError());

        RTVRuulaiCtrler ctrler = new RTVRuulaiCtrler(screen.rtvPlayers);
        ctrler.setFlags("hide-a");
        ctrler.replace("b", new JSONObject("{\"icon\":\"fire\"}"));
        ctrler.sync();
        // sync is expected to send the flags and the replace as two separate JSON updates, in call
        // order, to the seated phone.
        assertEquals(Arrays.asList("{\"flags\":[\"hide-a\"]}", "{\"replace\":{\"b\":{\"icon\":\"fire\"}}}"),
                tv.updates.get("phone-a"));

        // A standalone RTVGame on two fixed seats, with one layout required for all players.
        RTVPlayersFixed fixed = new RTVPlayersFixed(null, 2);
        fixed.require(RTVPlayers.PLAYERS_INDEX_ALL, "com.seltatro.fc.v1_3");
        RTVGame sdk = new RTVGame("game-2", fixed);
        // Before bind there is no service, so reinstall returns the not-connected text.
        assertEquals("not connected", sdk.reinstall());
        sdk.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        tv.game.onJoin("phone-a");
        tv.game.onJoin("phone-b");
        tv.game.onLeave("phone-a");
        // Fixed seats stay held after a phone leaves: phone-c is refused while phone-a may rejoin.
        // Only reset frees the seats, after which phone-c gets seat 1.
        assertFalse(tv.game.onJoin("phone-c"));
        assertTrue(tv.game.onJoin("phone-a"));
        tv.game.onLeave("phone-a");
        fixed.reset();
        assertTrue(tv.game.onJoin("phone-c"));
        assertEquals(1, (int) tv.seats.get("phone-c"));
        assertEquals("reinstall game-2", sdk.reinstall());
        assertEquals("0.1", sdk.version());
    }
}
