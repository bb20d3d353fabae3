// Stand-in for Minecraft's vanilla model layer keys (net.minecraft.client.model.geom.ModelLayers).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The vanilla layers the stand-in bakes itself (the player models). */
public final class ModelLayers {
    private ModelLayers() {}

    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player_slim"), "main");
}
