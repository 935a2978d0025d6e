/*
 * Keeps players in the same slots across sessions. reset() records which player id each slot
 * holds, and assignPlayer sends a known id back to its recorded slot, while new ids may only take
 * slots with no recorded id.
 */
package com.seltatro.rtvgame.players;

public class RTVPlayersFixed extends RTVPlayersMulti {

    private final String[] playerIds;

    public RTVPlayersFixed(RTVPlayerHandler handler, int capacity) {
        super(handler, capacity);
        this.playerIds = new String[capacity];
    }

    public void reset() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                playerIds[i] = players[i].getPlayerId();
            } else {
                playerIds[i] = null;
            }
        }
    }

    @Override
    protected boolean assignPlayer(String playerId) {
        boolean assigned = false;
        for (int i = 0; i < playerIds.length; i++) {
            if (playerId.equals(playerIds[i])) {
                assigned = this.players[i].assignPlayer(playerId);
                return assigned;
            }
        }
        // A new id is recorded in the first unclaimed slot that accepts it, so later assignments
        // of the same id come back here through the first loop.
        for (int i = 0; i < playerIds.length; i++) {
            if (playerIds[i] == null && players[i].assignPlayer(playerId)) {
                playerIds[i] = playerId;
                assigned = true;
                break;
            }
        }
        return assigned;
    }
}
