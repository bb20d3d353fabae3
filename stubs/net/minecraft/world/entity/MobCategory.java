// Stand-in for Minecraft's spawn category (net.minecraft.world.entity.MobCategory).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    WATER_AMBIENT,
    MISC
}
