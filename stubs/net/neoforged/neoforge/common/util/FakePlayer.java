// Stand-in for NeoForge's server-side fake player (net.neoforged.neoforge.common.util.FakePlayer).
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A player with no client: not in the player list, does not tick, ignores messages. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile);
    }

    @Override
    public void sendSystemMessage(Component message, boolean actionBar) {
    }

    @Override
    public void tick() {
    }
}
