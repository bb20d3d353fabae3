// Stand-in for Minecraft's tooltip detail flag (net.minecraft.world.item.TooltipFlag).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);
    TooltipFlag ADVANCED = new Default(true, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean isAdvanced, boolean isCreative) implements TooltipFlag {
    }
}
