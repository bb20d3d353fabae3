// Stand-in for Minecraft's parrot (net.minecraft.world.entity.animal.Parrot).
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** A parrot with a feather variant. */
public class Parrot extends TamableAnimal {
    /**
     * Only the feather variant is kept here; the game's parrot also flies, dances to music and
     * imitates nearby mobs.
     */
    public enum Variant { RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY }

    private Variant variant = Variant.RED_BLUE;

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    public void setVariant(Variant variant) { this.variant = variant; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", variant.ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Variant")) variant = Variant.values()[Math.floorMod(tag.getInt("Variant"), Variant.values().length)];
    }
}
