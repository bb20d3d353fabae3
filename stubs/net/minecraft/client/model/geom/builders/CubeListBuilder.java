// Stand-in for Minecraft's box list builder (net.minecraft.client.model.geom.builders.CubeListBuilder).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes (their texture offsets draw nothing here); baked into {@link ModelPart.Cube}s. */
public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /**
     * Ignores the offsets, unlike vanilla, where they set the texture coordinates of the boxes
     * added after.
     */
    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(x - grow.growX(), y - grow.growY(), z - grow.growZ(),
                x + w + grow.growX(), y + h + grow.growY(), z + d + grow.growZ()));
        return this;
    }

    public List<ModelPart.Cube> getCubes() {
        return Collections.unmodifiableList(cubes);
    }
}
