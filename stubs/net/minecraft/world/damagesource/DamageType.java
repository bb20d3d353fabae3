// Stand-in for Minecraft's damage type (net.minecraft.world.damagesource.DamageType), a data-driven registry entry.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id (used for death messages) and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }
}
