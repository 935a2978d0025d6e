/*
 * Queues string flags and named icon JSON objects, then sync() sends each queue as a JSON message
 * through RTVPlayers.update to one player index, which defaults to PLAYERS_INDEX_ALL. Callers add
 * flags or replacements in any order and then call sync() to push them. A queue is cleared only
 * after its update call returns without throwing, so after a failed send the same items go out
 * again on the next sync.
 */
package com.seltatro.rtvgame;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RTVRuulaiCtrler {

    private static final String TAG = RTVRuulaiCtrler.class.getSimpleName();

    private int playerIndex;
    private List<String> flags;
    /**
     * Keyed by name, so a second replace() for the same name before sync overwrites the first
     * icons.
     */
    private Map<String, JSONObject> replaces;
    private RTVPlayers players;

    public RTVRuulaiCtrler(RTVPlayers players) {
        this(players, RTVPlayers.PLAYERS_INDEX_ALL);
    }

    public RTVRuulaiCtrler(RTVPlayers players, int playerIndex) {
        flags = new ArrayList<String>();
        replaces = new HashMap<String, JSONObject>();
        this.players = players;
        this.playerIndex = playerIndex;
    }

    public void addFlag(String flag) {
        this.flags.add(flag);
    }

    /**
     * Any queued flags are discarded first, so calling this with no arguments leaves the queue
     * empty.
     */
    public void setFlags(String... flags) {
        clearFlags();
        for (String flag : flags) {
            this.flags.add(flag);
        }
    }

    public void clearFlags() {
        this.flags.clear();
    }

    public String[] getFlags() {
        return this.flags.toArray(new String[0]);
    }

    public void replace(String name, JSONObject icons) {
        this.replaces.put(name, icons);
    }

    /**
     * Flags and replacements go out as two separate update calls, flags first, shaped as
     * {"flags":[...]} and {"replace":{name: icons}}; an empty queue sends nothing.
     */
    public void sync() {
        if (!flags.isEmpty()) {
            JSONObject data = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                for (String flag : flags) {
                    arr.put(flag);
                }
                data.put("flags", arr);
                players.update(playerIndex, data);
                flags.clear();
            } catch (Exception e) {
                Log.d(TAG, "sync flags error", e);
            }
        }
        if (!replaces.isEmpty()) {
            JSONObject data = new JSONObject();
            try {
                JSONObject dat = new JSONObject();
                for (Map.Entry<String, JSONObject> entry : replaces.entrySet()) {
                    dat.put(entry.getKey(), entry.getValue());
                }
                data.put("replace", dat);
                players.update(playerIndex, data);
                replaces.clear();
            } catch (Exception e) {
                Log.d(TAG, "sync replaces error", e);
            }
        }
    }
}
