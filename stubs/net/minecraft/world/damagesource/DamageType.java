// Stand-in for Minecraft's damage type (net.minecraft.world.damagesource.DamageType), a data-driven registry entry.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id (used for death messages). */
public record DamageType(String msgId) {
}
