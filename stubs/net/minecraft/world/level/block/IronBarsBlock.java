// Stand-in for Minecraft's iron bars and panes (net.minecraft.world.level.block.IronBarsBlock).
package net.minecraft.world.level.block;

/** Iron bars; the stand-in does not keep their connections. */
public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) {
        super(properties);
    }
}
