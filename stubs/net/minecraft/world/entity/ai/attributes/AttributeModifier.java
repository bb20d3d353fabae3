// Stand-in for Minecraft's attribute modifier (net.minecraft.world.entity.ai.attributes.AttributeModifier).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

/** A change to an attribute's value, identified by its id. */
public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    /** How the amount is applied: added to the base, times the base, or times the total. */
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL
    }
}
