// Stand-in for Minecraft's model part (net.minecraft.client.model.geom.ModelPart).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One node of a baked model: its pose, scale, visibility, boxes and named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = new LinkedHashMap<>(children);
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    /** Back to the pose it was baked with, scale 1. */
    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
        xScale = 1f; yScale = 1f; zScale = 1f;
    }

    public void copyFrom(ModelPart other) {
        x = other.x; y = other.y; z = other.z;
        xRot = other.xRot; yRot = other.yRot; zRot = other.zRot;
        xScale = other.xScale; yScale = other.yScale; zScale = other.zScale;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    /** This part and all its descendants, parents first. */
    public Stream<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        collect(all);
        return all.stream();
    }

    private void collect(List<ModelPart> out) {
        out.add(this);
        for (ModelPart c : children.values()) c.collect(out);
    }

    public void offsetPos(Vector3f v) {
        x += v.x(); y += v.y(); z += v.z();
    }

    public void offsetRotation(Vector3f v) {
        xRot += v.x(); yRot += v.y(); zRot += v.z();
    }

    public void offsetScale(Vector3f v) {
        xScale += v.x(); yScale += v.y(); zScale += v.z();
    }

    /** Applies this part's offset (pixels, 1/16 block), rotation (ZYX) and scale. */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1f || yScale != 1f || zScale != 1f) pose.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        render(pose, consumer, light, overlay, 0xFFFFFFFF);
    }

    /** Emits the corners of each visible box, then the children, under this part's transform. */
    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        pose.pushPose();
        translateAndRotate(pose);
        if (!skipDraw) {
            Matrix4f m = pose.last().pose();
            for (Cube c : cubes) c.emit(m, consumer, light, overlay, color);
        }
        for (ModelPart child : children.values()) child.render(pose, consumer, light, overlay, color);
        pose.popPose();
    }

    /** A box in pixel units (already grown by its deformation). */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        /**
         * Emits only the eight box corners, with color, overlay and light but no UV or normal,
         * unlike vanilla, which emits six textured faces with normals per box.
         */
        void emit(Matrix4f m, VertexConsumer consumer, int light, int overlay, int color) {
            for (int i = 0; i < 8; i++) {
                float px = ((i & 1) == 0 ? minX : maxX) / 16f;
                float py = ((i & 2) == 0 ? minY : maxY) / 16f;
                float pz = ((i & 4) == 0 ? minZ : maxZ) / 16f;
                consumer.addVertex(m, px, py, pz).setColor(color).setOverlay(overlay).setLight(light);
            }
        }
    }
}
