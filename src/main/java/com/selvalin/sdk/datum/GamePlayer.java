/*
 * Plain holder of a player's ids and role details. PlayerData keeps one as the current player, and
 * its userID tags each charge request.
 */
package com.selvalin.sdk.datum;

/**
 * The game's current player, whose ids the statistics records carry.
 */
public class GamePlayer {
    public enum Gender {
        /**
         * The only gender value here, so every player carries UNKNOWN.
         */
        UNKNOWN
    }

    public String userID;
    public String roleID;
    public int roleLevel;
    public String roleName;
    public String serverID;
    public Gender gender;
    public int age;

    public GamePlayer(String userId, String roleId, int roleLevel, String roleName, String serverId,
                      Gender gender, int age) {
        this.userID = userId;
        this.roleID = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverId;
        this.gender = gender;
        this.age = age;
    }
}
