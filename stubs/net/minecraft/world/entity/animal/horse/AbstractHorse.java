// Stand-in for Minecraft's horse base (net.minecraft.world.entity.animal.horse.AbstractHorse).
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A rideable horse-like animal that can be tamed by a player. */
public abstract class AbstractHorse extends Animal {
    private boolean tamed;
    @Nullable private UUID ownerUUID;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    /** Tames the horse for the player; returns true. */
    public boolean tameWithName(Player player) {
        // Minecraft also credits the player with the taming advancement here; this stub only
        // records the owner and the tamed flag.
        setOwnerUUID(player.getUUID());
        setTamed(true);
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
