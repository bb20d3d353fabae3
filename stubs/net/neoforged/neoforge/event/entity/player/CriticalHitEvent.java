// Stand-in for NeoForge's critical-hit event (net.neoforged.neoforge.event.entity.player.CriticalHitEvent).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** Posted when a player's melee hit is checked for a critical; whether it is one and its multiplier can be changed. */
public class CriticalHitEvent extends PlayerEvent {
    private final float vanillaMultiplier;
    private final boolean vanillaCritical;
    private float damageMultiplier;
    private boolean criticalHit;

    public CriticalHitEvent(Player player, float damageMultiplier, boolean criticalHit) {
        super(player);
        this.vanillaMultiplier = damageMultiplier;
        this.vanillaCritical = criticalHit;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public float getDamageMultiplier() { return damageMultiplier; }

    public void setDamageMultiplier(float damageMultiplier) { this.damageMultiplier = damageMultiplier; }

    public boolean isCriticalHit() { return criticalHit; }
}
