// Stand-in for Minecraft's client-side player base (net.minecraft.client.player.AbstractClientPlayer).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** A player as the client sees it, with its skin. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;
    @Nullable private PlayerSkin skin;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.clientLevel = level;
    }

    /** The skin set for this player, or the default one picked from its UUID. */
    public PlayerSkin getSkin() {
        if (skin == null) skin = PlayerSkin.defaultFor(getUUID());
        return skin;
    }
}
