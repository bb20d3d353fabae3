// Stand-in for Minecraft's server-side game mode of a player (net.minecraft.server.level.ServerPlayerGameMode).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** Which game mode a player is in; switching also sets the matching abilities. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    /** Switches mode; false if already in it. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        var a = player.getAbilities();
        a.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        if (!a.mayfly) a.flying = false;
        if (type == GameType.SPECTATOR) a.flying = true;
        a.instabuild = type == GameType.CREATIVE;
        a.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        a.mayBuild = !type.isBlockPlacingRestricted();
        player.onUpdateAbilities();
        return true;
    }
}
