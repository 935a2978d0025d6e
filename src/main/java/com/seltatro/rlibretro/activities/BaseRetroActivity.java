/*
 * Runs a libretro core in an activity whose input comes from remote players. onCreate builds a
 * player layer sized by the subclass, asks it for the controllers named in the launch intent, and
 * binds a game session keyed by the intent's uuid. Player key messages arrive as JSON and are
 * recorded through the subclass's pressed-state hooks. When the core polls a joypad id, the
 * activity scans every key name for one that maps to that id on that port and is held down.
 */
package com.seltatro.rlibretro.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.retroarch.browser.retroactivity.RetroActivityFuture;
import com.seltatro.rtvgame.RTVGame;
import com.seltatro.rtvgame.RTVGameListener;
import com.seltatro.rtvgame.RTVPlayers;
import com.seltatro.rtvgame.players.RTVPlayersMulti;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRetroActivity extends RetroActivityFuture
        implements RTVPlayers.RTVPlayerHandler, RTVGameListener {
    private static final String TAG = BaseRetroActivity.class.getSimpleName();
    /**
     * A message under this name carries a JSON keys array, and its pressed state is applied to
     * every name in that array.
     */
    private static final String COMBO_KEY = "com.seltatro.key.combo";

    protected RTVPlayers rtvPlayers;
    private RTVGame rtvGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called during the subclass's super.onCreate, before that subclass has built its own
        // tables, so getMaxPlayer must not depend on them.
        rtvPlayers = new RTVPlayersMulti(this, getMaxPlayer());
        rtvGame = new RTVGame(getIntent().getStringExtra("uuid"), rtvPlayers, this);
        rtvPlayers.require(RTVPlayers.PLAYERS_INDEX_ALL, getCtrlers());
        rtvGame.bind(this);
    }

    @Override
    protected void onDestroy() {
        rtvGame.unbind(this);
        super.onDestroy();
    }

    // the values of the ctrler extra (ctrler..=value&...), else the console's default
    private String[] getCtrlers() {
        List<String> ctrlers = new ArrayList<>();
        String extra = getIntent().getStringExtra("ctrler");
        if (!TextUtils.isEmpty(extra)) {
            for (String entry : extra.split("&")) {
                // With no '=' present, indexOf gives -1 and the whole entry is kept, so
                // "ctrler=a&b" yields {"a", "b"} and an entry like "x=" is dropped as empty.
                String value = entry.substring(entry.indexOf('=') + 1);
                if (!value.isEmpty()) {
                    ctrlers.add(value);
                }
            }
        }
        if (ctrlers.isEmpty()) {
            ctrlers.add(getDefaultCtrler());
        }
        return ctrlers.toArray(new String[0]);
    }

    @Override
    public void onKeyEvent(int port, int keyCode, boolean pressed) {
        rtvPlayers.mapAndroidKey(port, keyCode, pressed);
    }

    @Override
    protected boolean isJoypadPressed(int port, int id) {
        // Returns at the first key that is bound to this id on this port and held down.
        for (String key : getRuulaiKeys()) {
            if (getRetroKey(key, port) == id && isKeyPressed(key, port)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRTVPlayerKey(int playerIndex, String key, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Any value other than the string "1", including a missing field, counts as a release.
            boolean pressed = "1".equals(json.optString("pressed"));
            if (COMBO_KEY.equals(key)) {
                // A combo without a keys array throws here and is only logged, leaving every key
                // unchanged.
                JSONArray keys = json.getJSONArray("keys");
                for (int i = 0; i < keys.length(); i++) {
                    // Subtracting one maps player 1 to port 0.
                    setKeyPressed(keys.getString(i), playerIndex - 1, pressed);
                }
            } else {
                setKeyPressed(key, playerIndex - 1, pressed);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad key data " + data, e);
        }
    }

    @Override
    public void onRTVPlayerJoin(int playerIndex) {
        Log.i(TAG, "player " + playerIndex + " joined");
    }

    @Override
    public void onRTVPlayerLeave(int playerIndex) {
        Log.i(TAG, "player " + playerIndex + " left");
    }

    @Override
    public void onRTVGameConnected() {
        Log.i(TAG, "ruulai tv connected");
    }

    @Override
    public void onRTVGameDisconnected() {
        Log.i(TAG, "ruulai tv disconnected");
    }

    @Override
    public boolean onRTVGameClose() {
        // finish is posted to the UI thread rather than called from the callback's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        return true;
    }

    /**
     * isJoypadPressed relies on getRuulaiKeys, getRetroKey and isKeyPressed agreeing on the same
     * key names.
     */
    protected abstract int getRetroKey(String ruulaikey, int port);

    protected abstract String getDefaultCtrler();

    protected abstract int getMaxPlayer();

    protected abstract boolean isKeyPressed(String ruulaikey, int port);

    protected abstract void setKeyPressed(String ruulaikey, int port, boolean pressed);

    protected abstract Set<String> getRuulaiKeys();
}
