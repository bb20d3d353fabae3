// Stand-in for Minecraft's tool material (net.minecraft.world.item.Tier).
package net.minecraft.world.item;

public interface Tier {
    int getUses();
}
