// Stand-in for Minecraft's texture atlas (net.minecraft.client.renderer.texture.TextureAtlas).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** Only the atlas locations are used. */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/particles.png");
}
