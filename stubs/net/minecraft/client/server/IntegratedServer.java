// Stand-in for Minecraft's singleplayer server (net.minecraft.client.server.IntegratedServer).
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.PlayerList;

/** The server running inside the client process. */
public class IntegratedServer extends MinecraftServer {
    private boolean published;

    @Override
    protected PlayerList createPlayerList() {
        return new IntegratedPlayerList();
    }

    @Override
    public IntegratedPlayerList getPlayerList() {
        return (IntegratedPlayerList) super.getPlayerList();
    }

    public boolean isPublished() {
        return published;
    }
}
