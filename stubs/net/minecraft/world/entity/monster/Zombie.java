// Stand-in for Minecraft's zombie (net.minecraft.world.entity.monster.Zombie).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A zombie, grown or baby. */
public class Zombie extends Monster {
    /**
     * This stub has no setter, so the flag comes only from IsBaby in save data; the game's zombie
     * also has setBaby.
     */
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() { return baby; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("IsBaby", baby);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baby = tag.getBoolean("IsBaby");
    }
}
