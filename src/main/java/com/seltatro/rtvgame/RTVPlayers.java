/*
 * Connects game code to a bound RTVGame and to an optional RTVPlayerHandler, with player-slot
 * logic left to subclasses. Game code calls the public require, update, auth and purchase methods
 * with a player index, and subclasses turn these into player-id calls through the protected
 * *Client forwarders. The forwarders do nothing until bind has supplied a game. Player events come
 * in through the protected abstract hooks by player id, and subclasses report them through the
 * notify* methods, which skip a null handler.
 */
package com.seltatro.rtvgame;

import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RTVPlayers {

    private static final String TAG = RTVPlayers.class.getSimpleName();

    /**
     * Addresses every player at once.
     */
    public static final int PLAYERS_INDEX_ALL = -1;
    public static final int PLAYERS_INDEX_FIRST = 1;
    /**
     * Returned when no player matches an id; real slot indices start at PLAYERS_INDEX_FIRST.
     */
    public static final int PLAYERS_INDEX_NONE = 0;

    public static interface RTVPlayerHandler {
        public void onRTVPlayerJoin(int playerIndex);
        public void onRTVPlayerLeave(int playerIndex);
        public void onRTVPlayerKey(int playerIndex, String key, String data);
    }

    public static interface RTVPlayerCallback {
        public void onRTVPlayerResult(int playerIndex, RTVAuth result, Error error);
    }

    /**
     * Maps an Android key code to a named player key; params is optional and may be null.
     */
    public static final class RTVPlayerKey {

        public final String key;
        public final String params;

        public RTVPlayerKey(String key) {
            this(key, null);
        }

        public RTVPlayerKey(String key, String params) {
            this.key = key;
            this.params = params;
        }
    }

    /**
     * May be null, so every notify* method checks it before calling.
     */
    private final RTVPlayerHandler handler;
    /**
     * Stays null until bind, and each *Client forwarder silently drops its call while it is null.
     */
    protected RTVGame game;
    
    public RTVPlayers(RTVPlayerHandler handler) {
        this.handler = handler;
    }

    public void bind(RTVGame game) {
        this.game = game;
        Log.d("require", "bind game " + game);
    }

    /**
     * Null entries are skipped with a debug log, so require(1, "a", null) sends ["a"]. Any
     * exception from the JSONArray overload is caught and logged here rather than thrown.
     */
    public void require(int playerIndex, String... ctrlers) {
        try {
            JSONArray ctrlerList = new JSONArray();
            for (String c : ctrlers) {
                if (c != null) {
                    ctrlerList.put(c);
                } else {
                    Log.d(TAG, "require null ctrler, looks like a mistaken");
                }
            }
            require(playerIndex, ctrlerList);
        } catch (Exception e) {
            Log.e(TAG, "require ctrlers error", e);
        }
    }

    /**
     * Forwards to the bound game, or does nothing if bind has not run yet.
     */
    protected void requireClient(String playerId, JSONArray ctrlers) {
        Log.d(TAG, "call require " + game);
        if (game != null) {
            game.requireClient(playerId, ctrlers);
        }
    }

    protected void updateClient(String playerId, JSONObject data) {
        if (game != null) {
            game.updateClient(playerId, data);
        }
    }

    protected void slotonClient(String playerId, int slot) {
        if (game != null) {
            game.slotonClient(playerId, slot);
        }
    }

    protected void authClient(String playerId, int level) {
        if (game != null) {
            game.authClient(playerId, level);
        }
    }
	
    protected void purchaseClient(String playerId, String skuId, String requestId) {
        if (game != null) {
            game.purchaseClient(playerId, skuId, requestId);
        }
    }
    
    /**
     * Delivers a key event to the handler; the key name and data strings pass through unchanged.
     */
    protected void notifyKey(int playerIndex, String key, String data) {
        if (handler != null) {
            handler.onRTVPlayerKey(playerIndex, key, data);
        }
    }

    protected void notifyJoin(int playerIndex) {
        if (handler != null) {
            handler.onRTVPlayerJoin(playerIndex);
        }
    }

    protected void notifyLeave(int playerIndex) {
        if (handler != null) {
            handler.onRTVPlayerLeave(playerIndex);
        }
    }

    /**
     * The hooks below take a player id and return whether this instance accepted or handled it.
     */
    protected abstract int getCapacity();

    protected abstract int countPlayers();

    protected abstract int indexOfPlayer(String playerId);

    protected abstract boolean assignPlayer(String playerId);

    protected abstract boolean removePlayer(String playerId);

    protected abstract boolean releasePlayer(String playerId);
    
    protected abstract boolean dispatchKey(String playerId, String key, String data);

    protected abstract boolean completeAuth(String playerId, int level, String data);

    protected abstract boolean completePurchase(String playerId, String key, String result);

    public abstract void require(int playerIndex, JSONArray ctrlers);

    public abstract void update(int playerIndex, JSONObject data);

	public abstract void auth(int playerIndex, int level, RTVPlayerCallback cb);

    public abstract void purchase(int playerIndex, String skuId, RTVPlayerCallback cb);
	
    public abstract void addAndroidKeys(Map<Integer, RTVPlayerKey> keys);

    /**
     * Returns true when the key event was taken by this instance.
     */
    public abstract boolean mapAndroidKey(int source, int keyCode, boolean pressed);

    public abstract boolean bindAndroidKeySource(int source);
    
}
