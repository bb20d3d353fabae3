// Stand-in for Minecraft's sheep (net.minecraft.world.entity.animal.Sheep).
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/** A sheep with a wool colour (white until dyed). */
public class Sheep extends Animal {
    /**
     * Only the wool colour is saved here; the game's sheep also stores whether it has been
     * sheared.
     */
    private DyeColor color = DyeColor.WHITE;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public void setColor(DyeColor color) { this.color = color; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Color", color.name());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Color")) color = DyeColor.valueOf(tag.getString("Color"));
    }
}
