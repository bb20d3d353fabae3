// Stand-in for Minecraft's access to a server level (net.minecraft.world.level.ServerLevelAccessor).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
