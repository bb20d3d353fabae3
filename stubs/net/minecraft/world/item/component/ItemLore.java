// Stand-in for Minecraft's item lore component (net.minecraft.world.item.component.ItemLore).
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Extra tooltip lines of a stack. */
public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore {
        lines = List.copyOf(lines);
    }
}
