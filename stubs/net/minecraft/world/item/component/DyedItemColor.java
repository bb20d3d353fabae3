// Stand-in for Minecraft's dyed colour component (net.minecraft.world.item.component.DyedItemColor).
package net.minecraft.world.item.component;

/** The dye colour of leather armour, as 0xRRGGBB. */
public record DyedItemColor(int rgb, boolean showInTooltip) {
}
