// Stand-in for Minecraft's base of blocks with block entities (net.minecraft.world.level.block.BaseEntityBlock).
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
