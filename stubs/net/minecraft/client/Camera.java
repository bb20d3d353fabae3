// Stand-in for Minecraft's render camera (net.minecraft.client.Camera).
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the frame is seen from: placed at an entity's eyes, or behind/in front of it in third person. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    @Nullable private Entity entity;
    private boolean detached;
    private float roll;

    /** Fluid the camera is inside, for fog. */
    public enum FogType { NONE, WATER, LAVA }

    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.roll = 0f;
        float y = entity.getYRot(), x = entity.getXRot();
        if (mirrored) {
            y += 180f;
            x = -x;
        }
        setRotation(y, x);
        position = entity.getEyePosition();
        if (detached) {
            // Four blocks back along the view direction.
            position = position.add(-forwards.x() * 4.0, -forwards.y() * 4.0, -forwards.z() * 4.0);
        }
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0f);
        forwards.set(0, 0, -1).rotate(rotation);
    }

    /** Sets the view angles after the frame's listeners adjusted them (ViewportEvent.ComputeCameraAngles). */
    public void setAnglesInternal(float yRot, float xRot) {
        setRotation(yRot, xRot);
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    /** Water or lava at the camera's block in the entity's level. */
    public FogType getFluidInCamera() {
        if (entity == null) return FogType.NONE;
        BlockState state = entity.level().getBlockState(BlockPos.containing(position));
        if (state.is(Blocks.WATER)) return FogType.WATER;
        if (state.is(Blocks.LAVA)) return FogType.LAVA;
        return FogType.NONE;
    }
}
