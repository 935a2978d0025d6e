/*
 * Manages a single player slot with a fixed index, which defaults to 1. The last require and
 * update payloads are cached even while the slot is empty, and they are replayed to the client
 * when a player is assigned. Auth callbacks are queued per level, and completeAuth drains every
 * level up to the one granted. Purchases are matched to their callbacks through a random request
 * id. Android key events from one bound input source are turned into named key presses, and
 * several key codes can share one name.
 */
package com.seltatro.rtvgame.players;

import android.util.Log;

import com.seltatro.rtvgame.RTVAuth;
import com.seltatro.rtvgame.RTVPlayers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTVPlayersOne extends RTVPlayers {

    private static final String TAG = RTVPlayersOne.class.getSimpleName();

    /**
     * Reported to the handler on join and leave, and sent to the client as its slot.
     */
    private final int playerIndex;
    /**
     * Null while the slot is empty; countPlayers and indexOfPlayer both derive from it.
     */
    private String playerId;
    private JSONArray requireData;
    private JSONObject updateData;
    // one callback list per auth level, levels 0..10
    private final List<RTVPlayerCallback>[] authCallbacks = new List[RTVAuth.AuthLevelMAX + 1];
    /**
     * Keyed by the UUID request id created in purchase.
     */
    private final Map<String, RTVPlayerCallback> purchaseCallbacks = new HashMap<String, RTVPlayerCallback>();
    /**
     * Input source that currently owns key mapping; PLAYERS_INDEX_ALL means none is bound yet.
     */
    private int androidKeySource;
    private Map<Integer, RTVPlayerKey> androidKeys;
    /**
     * For each key name, the key codes currently held down, so only the first press and the last
     * release produce a notification.
     */
    private Map<String, Set<Integer>> keySets;

    public RTVPlayersOne(RTVPlayerHandler handler) {
        this(handler, 1);
    }

    public RTVPlayersOne(RTVPlayerHandler handler, int playerIndex) {
        super(handler);
        this.playerIndex = playerIndex;
        this.androidKeySource = PLAYERS_INDEX_ALL;
        this.androidKeys = new HashMap<Integer, RTVPlayerKey>();
        this.keySets = new HashMap<String, Set<Integer>>();
        // A generic array starts with null slots, so each level gets its own list here, and auth
        // and completeAuth can index it without null checks.
        for (int i = 0; i < authCallbacks.length; i++) {
            authCallbacks[i] = new ArrayList<RTVPlayerCallback>();
        }
    }

    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    protected boolean assignPlayer(String playerId) {
        boolean assigned = false;
        // Accepts an empty slot or the same id reconnecting, and refuses a different id while the
        // slot is occupied; playerId must not be null.
        if (playerId.equals(this.playerId) || this.playerId == null) {
            assigned = true;
            this.playerId = playerId;
            // Cached controller and update data reach the client before the handler is told about
            // the join.
            resendAll();
            notifyJoin(playerIndex);
        }
        return assigned;
    }

    @Override
    protected boolean removePlayer(String playerId) {
        boolean removed = false;
        if (indexOfPlayer(playerId) == playerIndex) {
            removed = true;
            this.playerId = null;
            notifyLeave(playerIndex);
        }
        return removed;
    }

    @Override
    protected boolean releasePlayer(String playerId) {
        boolean released = false;
        // Unlike removePlayer, this clears the slot without notifyLeave, and it also succeeds when
        // the slot is already empty.
        if (this.playerId == null || this.playerId.equals(playerId)) {
            released = true;
            this.playerId = null;
        }
        return released;
    }

    @Override
    protected boolean dispatchKey(String playerId, String key, String data) {
        boolean dispatched = false;
        if (indexOfPlayer(playerId) == playerIndex) {
            dispatched = true;
            // The handler gets PLAYERS_INDEX_FIRST as the index here.
            notifyKey(PLAYERS_INDEX_FIRST, key, data);
        }
        return dispatched;
    }

    @Override
    protected boolean completeAuth(String playerId, int level, String data) {
        boolean success = false;
        // The countPlayers check ensures this.playerId is not null before equals is called.
        if (countPlayers() > 0 && this.playerId.equals(playerId)) {
            JSONObject json = null;
            try {
                // If parsing fails, json stays null, and every drained callback then gets an Error
                // instead of a result.
                json = new JSONObject(data);
            } catch (Exception e) {
                Log.e(TAG, "parse auth error", e);
            }
            if (level >= 0 && level <= RTVAuth.AuthLevelMAX) {
                // Granting level L satisfies queued requests at L and below. For example, level 2
                // drains lists 0, 1 and 2 and leaves level-3 requests queued. Each result carries
                // the granted level, not the requested one.
                for (int l = 0; l <= level; l++) {
                    while (this.authCallbacks[l].size() > 0) {
                        RTVPlayerCallback cb = this.authCallbacks[l].remove(0);
                        if (json != null) {
                            RTVAuth result = new RTVAuth(level, json);
                            cb.onRTVPlayerResult(playerIndex, result, null);
                        } else {
                            cb.onRTVPlayerResult(playerIndex, null, new Error("auth fail"));
                        }
                    }
                }
                success = true;
            }
        }
        return success;
    }

	@Override
    protected boolean completePurchase(String playerId, String key, String result) {
        // A null result means success, which gives data {"purchaseResult":"true"}. Otherwise it
        // gives "false" plus "purchaseError", all wrapped under "data" and delivered as a level-0
        // RTVAuth with a null error.
        if (countPlayers() > 0 && this.playerId.equals(playerId) && purchaseCallbacks.containsKey(key)) {
            RTVPlayerCallback cb = purchaseCallbacks.get(key);
            JSONObject json = null;
            try {
                json = new JSONObject();
                JSONObject dat = new JSONObject();
                if (result == null) {
                    dat.put("purchaseResult", "true");
                } else {
                    dat.put("purchaseResult", "false");
                    dat.put("purchaseError", result);
                }
                json.put("data", dat);
            } catch (Exception e) {
                Log.e(TAG, "create result error", e);
            }
            RTVAuth auth = new RTVAuth(0, json);
            cb.onRTVPlayerResult(playerIndex, auth, null);
        }
        return false;
    }

    @Override
    protected int countPlayers() {
        return this.playerId == null ? 0 : 1;
    }

    @Override
    protected int getCapacity() {
        return 1;
    }

    @Override
    protected int indexOfPlayer(String playerId) {
        return countPlayers() > 0 && this.playerId.equals(playerId) ? playerIndex : PLAYERS_INDEX_NONE;
    }

    @Override
    public void require(int playerIndex, JSONArray ctrlers) {
        Log.d(TAG, "require " + playerIndex + " " + ctrlers);
        // Stored even when no player is present. It is sent now only if a player is assigned, and
        // otherwise it is replayed by resendAll on join.
        if (playerIndex == PLAYERS_INDEX_ALL || playerIndex == this.playerIndex) {
            this.requireData = ctrlers;
            sendRequireData();
        }
    }

    @Override
    public void update(int playerIndex, JSONObject data) {
        if (playerIndex == PLAYERS_INDEX_ALL || playerIndex == this.playerIndex) {
            this.updateData = data;
            sendUpdateData();
        }
    }

    @Override
    public void auth(int playerIndex, int level, RTVPlayerCallback cb) {
        if (playerIndex == PLAYERS_INDEX_ALL || playerIndex == this.playerIndex) {
            if (level >= 0 && level <= RTVAuth.AuthLevelMAX) {
                // The callback is queued even while the slot is empty, but a client request goes
                // out only when a player is present.
                this.authCallbacks[level].add(cb);
                if (playerId != null) {
                    authClient(playerId, level);
                }
            }
        }
    }

    @Override
    public void purchase(int playerIndex, String skuId, RTVPlayerCallback cb) {
        if (playerIndex == PLAYERS_INDEX_ALL || playerIndex == this.playerIndex) {
            if (playerId != null) {
                // A fresh id per request lets completePurchase find the matching callback. With no
                // player, nothing is stored or sent.
                String id = UUID.randomUUID().toString();
                purchaseCallbacks.put(id, cb);
                purchaseClient(playerId, skuId, id);
            }
        }
    }

    @Override
    public void addAndroidKeys(Map<Integer, RTVPlayerKey> keys) {
        // Later entries replace earlier ones for the same key code.
        androidKeys.putAll(keys);
    }

    @Override
    public boolean mapAndroidKey(int source, int keyCode, boolean pressed) {
        boolean mapped = false;
        // Events from another source are ignored while a different source is bound.
        if (bindAndroidKeySource(source)) {
            RTVPlayerKey pk = androidKeys.get(keyCode);
            if (pk != null) {
                // Keys without params start from an empty object. Otherwise params is parsed, and
                // a parse failure falls to the catch and leaves mapped false.
                JSONObject data = pk.params == null ? new JSONObject() : null;
                try {
                    if (data == null) {
                        data = new JSONObject(pk.params);
                    }
                    // Suppose codes A and B both map to "fire". Pressing A gives {A} and notifies
                    // "1", and pressing B gives {A,B} with no notice. Releasing A leaves {B} with
                    // no notice, and releasing B empties the set and notifies "0". The empty set
                    // stays in the map, so the next press takes the size==1 branch.
                    Set<Integer> keySet = this.keySets.get(pk.key);
                    if (keySet == null) {
                        if (pressed) {
                            keySet = new HashSet<Integer>();
                            keySet.add(keyCode);
                            this.keySets.put(pk.key, keySet);
                            data.put("pressed", "1");
                            notifyKey(playerIndex, pk.key, data.toString());
                        }
                    } else if (keySet.contains(keyCode) && !pressed) {
                        keySet.remove(keyCode);
                        if (keySet.isEmpty()) {
                            data.put("pressed", "0");
                            notifyKey(playerIndex, pk.key, data.toString());
                        }
                    } else if (!keySet.contains(keyCode) && pressed) {
                        keySet.add(keyCode);
                        if (keySet.size() == 1) {
                            data.put("pressed", "1");
                            notifyKey(playerIndex, pk.key, data.toString());
                        }
                    }
                    // True for any known key from an accepted source, even when a repeated press
                    // or an unheld release sends nothing.
                    mapped = true;
                } catch (Exception e) {
                    // malformed key params: report the key as not mapped
                }
            }
        }
        return mapped;
    }

    @Override
    public boolean bindAndroidKeySource(int source) {
        boolean bound = false;
        // A negative source unbinds, so the next non-negative source can claim key mapping.
        if (source < 0) {
            bound = true;
            this.androidKeySource = PLAYERS_INDEX_ALL;
        } else if (this.androidKeySource < 0 || this.androidKeySource == source) {
            bound = true;
            this.androidKeySource = source;
        }
        return bound;
    }

    private void resendAll() {
        sendRequireData();
        sendUpdateData();
    }

    private void sendRequireData() {
        if (playerId != null && requireData != null) {
            requireClient(playerId, requireData);
            // The slot is sent only after the controller list, and only when require data exists.
            slotonClient(playerId, playerIndex);
        }
    }

    private void sendUpdateData() {
        if (playerId != null && updateData != null) {
            updateClient(playerId, updateData);
        }
    }
}
