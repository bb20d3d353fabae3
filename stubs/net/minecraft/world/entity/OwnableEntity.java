// Stand-in for Minecraft's owned-entity interface (net.minecraft.world.entity.OwnableEntity).
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();
}
