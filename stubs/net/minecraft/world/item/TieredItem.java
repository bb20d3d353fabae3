// Stand-in for Minecraft's tool-material item (net.minecraft.world.item.TieredItem).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

/** An item made of a {@link Tier}; it wears out after the tier's uses unless told otherwise. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(withDurability(tier, properties));
        this.tier = tier;
    }

    private static Properties withDurability(Tier tier, Properties properties) {
        return properties.components.containsKey(DataComponents.MAX_DAMAGE) ? properties : properties.durability(tier.getUses());
    }
}
