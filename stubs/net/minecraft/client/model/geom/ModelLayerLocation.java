// Stand-in for Minecraft's model layer key (net.minecraft.client.model.geom.ModelLayerLocation).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one baked layer: a model id plus a layer name ("main", "inner_armor", ...). */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
