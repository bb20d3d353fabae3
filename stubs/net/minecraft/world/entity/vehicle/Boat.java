// Stand-in for Minecraft's boat (net.minecraft.world.entity.vehicle.Boat).
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A boat of a wood type; passengers ride it. */
public class Boat extends Entity {
    public enum Type { OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, CHERRY, DARK_OAK, MANGROVE, BAMBOO }

    private Type variant = Type.OAK;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.BOAT, level);
        setPos(x, y, z);
    }

    public void setVariant(Type variant) { this.variant = variant; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Type", variant.name());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only upper-case names are accepted and others throw; the game saves lower-case names and
        // reads unknown ones as oak.
        if (tag.contains("Type")) variant = Type.valueOf(tag.getString("Type"));
    }
}
