// Stand-in for Minecraft's axe (net.minecraft.world.item.AxeItem).
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
