// Stand-in for Minecraft's player skin description (net.minecraft.client.resources.PlayerSkin).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** A skin texture and which arm model (wide or slim) it is for. */
public record PlayerSkin(ResourceLocation texture, Model model) {

    /** The default skins: Steve (wide) for even UUID hashes, Alex (slim) for odd ones. */
    public static PlayerSkin defaultFor(UUID id) {
        boolean slim = (id.hashCode() & 1) == 1;
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft",
                slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"),
                slim ? Model.SLIM : Model.WIDE);
    }

    public enum Model {
        SLIM, WIDE
    }
}
