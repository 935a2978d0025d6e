/*
 * Spreads players over a fixed array of single-player RTVPlayersOne slots, numbered from 1, and
 * routes each call to the right slot. Player-id calls (assign, remove, release, auth and purchase
 * completion) find a slot by matching its current player id. Index calls either fan out to every
 * slot for PLAYERS_INDEX_ALL or go to the slot at index - 1. Android key input is routed by input
 * source to the first slot that accepts it, and bind() passes the game on to every slot as well as
 * to the base class.
 */
package com.seltatro.rtvgame.players;

import com.seltatro.rtvgame.RTVGame;
import com.seltatro.rtvgame.RTVPlayers;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTVPlayersMulti extends RTVPlayers {

    protected final RTVPlayersOne[] players;
    
    public RTVPlayersMulti(RTVPlayerHandler handler, int capacity) {
        super(handler);
        this.players = new RTVPlayersOne[capacity];
        for (int i = 0; i < capacity; i++) {
            // Each slot gets its 1-based position, which matches the indexes that indexOfPlayer
            // returns.
            this.players[i] = new RTVPlayersOne(handler, i + 1);
        }
    }

    @Override
    public void bind(RTVGame game) {
        super.bind(game);
        for (int i = 0; i < players.length; i++) {
            players[i].bind(game);
        }
    }

    @Override
    protected boolean assignPlayer(String playerId) {
        // One scan remembers the first slot with no players. If the id is already held by another
        // slot, it is reassigned there. Otherwise it goes into that first empty slot, and if there
        // is no empty slot the result is false. For example, with slot 1 empty and slot 2 holding
        // "a", assigning "a" goes to slot 2 and assigning "b" goes to slot 1.
        int empty = -1;
        boolean assigned = false;
        for (int i = 0; i < players.length; i++) {
            if (empty < 0 && players[i].countPlayers() == 0) {
                empty = i;
                continue;
            }
            if (playerId.equals(players[i].getPlayerId())) {
                assigned = players[i].assignPlayer(playerId);
                return assigned;
            }
        }
        if (empty >= 0) {
            assigned = players[empty].assignPlayer(playerId);
        }
        return assigned;
    }

    @Override
    protected boolean removePlayer(String playerId) {
        boolean removed = false;
        // Every slot is asked, not just the first match, and any true result makes the whole call
        // true.
        for (RTVPlayersOne po : players) {
            removed |= po.removePlayer(playerId);
        }
        return removed;
    }

    @Override
    protected boolean releasePlayer(String playerId) {
        // Only occupied slots are asked, and when no slot has a player the release counts as done.
        boolean empty = true;
        boolean released = false;
        for (RTVPlayersOne po : players) {
            if (po.countPlayers() > 0) {
                empty = false;
                released |= po.releasePlayer(playerId);
            }
        }
        if (empty) {
            released = true;
        }
        return released;
    }

    @Override
    protected boolean dispatchKey(String playerId, String key, String data) {
        boolean dispatched = false;
        // The key is reported with the 1-based slot index, not the player id.
        int pi = indexOfPlayer(playerId);
        if (pi >= 0) {
            dispatched = true;
            notifyKey(pi, key, data);
        }
        return dispatched;
    }

    @Override
    protected boolean completeAuth(String playerId, int level, String data) {
        // Subtracting one turns the 1-based slot index into an array position.
        int pi = indexOfPlayer(playerId) - 1;
        return pi >= 0 ? players[pi].completeAuth(playerId, level, data) : false;
    }

    @Override
    protected boolean completePurchase(String playerId, String key, String result) {
        int pi = indexOfPlayer(playerId) - 1;
        return pi >= 0 ? players[pi].completePurchase(playerId, key, result) : false;
    }

    @Override
    protected int countPlayers() {
        int count = 0;
        for (RTVPlayersOne po : players) {
            count += po.countPlayers();
        }
        return count;
    }

    @Override
    protected int getCapacity() {
        return players.length;
    }

    @Override
    protected int indexOfPlayer(String playerId) {
        int index = PLAYERS_INDEX_NONE;
        for (int i = 0; i < players.length; i++) {
            if (playerId.equals(players[i].getPlayerId())) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    @Override
    public void require(int playerIndex, JSONArray ctrlers) {
        // A single slot is addressed with PLAYERS_INDEX_ALL because each RTVPlayersOne holds only
        // its own player; update, auth, purchase and addAndroidKeys follow the same pattern.
        if (playerIndex == PLAYERS_INDEX_ALL) {
            for (RTVPlayersOne po : players) {
                po.require(PLAYERS_INDEX_ALL, ctrlers);
            }
        } else if (playerIndex <= players.length) {
            players[playerIndex - 1].require(PLAYERS_INDEX_ALL, ctrlers);
        }
    }

    @Override
    public void update(int playerIndex, JSONObject data) {
        if (playerIndex == PLAYERS_INDEX_ALL) {
            for (RTVPlayersOne po : players) {
                po.update(PLAYERS_INDEX_ALL, data);
            }
        } else if (playerIndex <= players.length) {
            players[playerIndex - 1].update(PLAYERS_INDEX_ALL, data);
        }
    }

    @Override
    public void auth(int playerIndex, int level, RTVPlayerCallback cb) {
        if (playerIndex == PLAYERS_INDEX_ALL) {
            for (RTVPlayersOne po : players) {
                po.auth(PLAYERS_INDEX_ALL, level, cb);
            }
        } else if (playerIndex <= players.length) {
            players[playerIndex - 1].auth(PLAYERS_INDEX_ALL, level, cb);
        }
    }

    @Override
    public void purchase(int playerIndex, String skuId, RTVPlayerCallback cb) {
        if (playerIndex == PLAYERS_INDEX_ALL) {
            for (RTVPlayersOne po : players) {
                po.purchase(PLAYERS_INDEX_ALL, skuId, cb);
            }
        } else if (playerIndex <= players.length) {
            players[playerIndex - 1].purchase(PLAYERS_INDEX_ALL, skuId, cb);
        }
    }
    
    public void addAndroidKeys(int playerIndex, Map<Integer, RTVPlayerKey> keys) {
        if (playerIndex == PLAYERS_INDEX_ALL) {
            for (RTVPlayersOne po : players) {
                po.addAndroidKeys(keys);
            }
        } else if (playerIndex <= players.length) {
            players[playerIndex - 1].addAndroidKeys(keys);
        }
    }

    @Override
    public void addAndroidKeys(Map<Integer, RTVPlayerKey> keys) {
        addAndroidKeys(PLAYERS_INDEX_ALL, keys);
    }

    public boolean mapAndroidKey(int playerIndex, int source, int keyCode, boolean pressed) {
        // Indexes outside PLAYERS_INDEX_FIRST up to the slot count return false without touching
        // the array.
        if (playerIndex >= PLAYERS_INDEX_FIRST && playerIndex <= players.length) {
            return this.players[playerIndex - 1].mapAndroidKey(source, keyCode, pressed);
        } else {
            return false;
        }
    }

    @Override
    public boolean mapAndroidKey(int source, int keyCode, boolean pressed) {
        // Only the first slot that accepts the source handles the key, so one source drives one
        // player. False means either no slot accepted the source or the accepting slot did not map
        // the key.
        boolean mapped = false;
        for (RTVPlayersOne po : players) {
            if (po.bindAndroidKeySource(source)) {
                mapped = po.mapAndroidKey(source, keyCode, pressed);
                break;
            }
        }
        return mapped;
    }

    public boolean bindAndroidKeySource(int playerIndex, int source) {
        if (playerIndex >= PLAYERS_INDEX_FIRST && playerIndex <= players.length) {
            return this.players[playerIndex - 1].bindAndroidKeySource(source);
        } else {
            return false;
        }
    }

    @Override
    public boolean bindAndroidKeySource(int source) {
        // The scan stops at the first slot that accepts, so later slots are never offered the
        // source.
        boolean bound = false;
        for (RTVPlayersOne po : players) {
            if (po.bindAndroidKeySource(source)) {
                bound = true;
                break;
            }
        }
        return bound;
    }

}
