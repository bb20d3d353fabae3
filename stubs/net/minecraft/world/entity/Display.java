// Stand-in for Minecraft's display entities (net.minecraft.world.entity.Display).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * A display entity: it only shows something, with a transformation and interpolation settings that
 * are kept as saved.
 */
public class Display extends Entity {
    private CompoundTag transformation = new CompoundTag();
    private int teleportDuration;
    private int interpolationDuration;
    private float shadowRadius;
    private float shadowStrength = 1.0F;

    public Display(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    public void tick() {
        baseTick();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The transformation stays an undecoded tag here, whereas Minecraft decodes it into a
        // transformation when loading and drops data that doesn't decode.
        if (tag.contains("transformation")) transformation = tag.getCompound("transformation");
        teleportDuration = tag.getInt("teleport_duration");
        interpolationDuration = tag.getInt("interpolation_duration");
        if (tag.contains("shadow_radius")) shadowRadius = tag.getFloat("shadow_radius");
        if (tag.contains("shadow_strength")) shadowStrength = tag.getFloat("shadow_strength");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("transformation", transformation.copy());
        tag.putInt("teleport_duration", teleportDuration);
        tag.putInt("interpolation_duration", interpolationDuration);
        tag.putFloat("shadow_radius", shadowRadius);
        tag.putFloat("shadow_strength", shadowStrength);
    }

    /** Shows a block state (kept as its saved tag). */
    public static class BlockDisplay extends Display {
        private CompoundTag blockState = new CompoundTag();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            // The block state is kept as its raw tag, whereas Minecraft reads it into an actual
            // block state when loading.
            if (tag.contains("block_state")) blockState = tag.getCompound("block_state");
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.put("block_state", blockState.copy());
        }
    }
}
