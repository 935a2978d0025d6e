package com.seltatro.ruulaitv;

import android.os.RemoteException;

import com.seltatro.rtvgame.IRTVGame;
import com.seltatro.rtvgame.IRTVService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the Ruulai TV service, the service of another app on the TV that connects phones, signs
 * players in and bills them. It is not rebuilt: this plain IRTVService.Stub keeps the game's callback,
 * records per player what the game requires, updates and seats, answers sign-in with the player's id and
 * answers every purchase unpaid, unless a test's own call sets it to pay.
 */
public class RuulaiTVService extends IRTVService.Stub {
    public IRTVGame game;
    public String gameId;
    public final Map<String, List<String>> required = new HashMap<>();
    public final Map<String, List<String>> updates = new HashMap<>();
    public final Map<String, Integer> seats = new HashMap<>();
    private boolean paying;

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    public void ready(IRTVGame game, String gameid) {
        this.game = game;
        this.gameId = gameid;
    }

    @Override
    public void end(String gameid) {
        if (gameid.equals(gameId)) {
            game = null;
        }
    }

    @Override
    public void require(String gameid, String playerid, String[] keyList) {
        required.put(playerid, Arrays.asList(keyList));
    }

    @Override
    public void update(String gameid, String playerid, String ctrlerobject) {
        if (!updates.containsKey(playerid)) {
            updates.put(playerid, new ArrayList<String>());
        }
        updates.get(playerid).add(ctrlerobject);
    }

    @Override
    public void sloton(String gameid, String playerid, int slot) {
        seats.put(playerid, slot);
    }

    @Override
    public void auth(String gameid, String playerid, int level) throws RemoteException {
        try {
            game.onAuthenticated(playerid, level, new JSONObject().put("uuid", playerid).toString());
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public void purchase(String gameid, String playerid, String skuId, String requestId) throws RemoteException {
        game.onPurchased(playerid, requestId, paying ? null : "unpaid: " + skuId);
    }

    @Override
    public String reinstall(String gameid) {
        return "reinstall " + gameid;
    }
}
