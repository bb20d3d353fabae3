// Stand-in for NeoForge's fake player cache (net.neoforged.neoforge.common.util.FakePlayerFactory).
package net.neoforged.neoforge.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** Hands out one fake player per level and profile, made on first request and reused after. */
public final class FakePlayerFactory {
    private FakePlayerFactory() {}

    private static final Map<List<Object>, FakePlayer> FAKES = new HashMap<>();

    public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKES.computeIfAbsent(List.of(level, profile.getId()), k -> new FakePlayer(level, profile));
    }
}
