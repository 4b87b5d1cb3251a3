package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.GamePlayer;

/**
 * Holds the player set through DatumInterface.setPlayer; null until then.
 */
public class PlayerData {
    /**
     * Process-wide. The tests reset it to null to act as a new process.
     */
    private static GamePlayer player;

    public static GamePlayer getPlayer() {
        return player;
    }

    public static void setPlayer(GamePlayer gamePlayer) {
        player = gamePlayer;
    }
}
