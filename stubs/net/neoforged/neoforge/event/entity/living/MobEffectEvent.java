// Stand-in for NeoForge's potion-effect events (net.neoforged.neoforge.event.entity.living.MobEffectEvent).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

/** Events about an effect on a living entity. */
public abstract class MobEffectEvent extends LivingEvent {
    @Nullable
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable
    public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Posted before an effect is added: listeners decide whether it applies. */
    public static class Applicable extends MobEffectEvent {
        public enum Result {
            /** Applies even if the game would refuse. */
            APPLY,
            /** Does not apply. */
            DO_NOT_APPLY,
            /** As the game decides. */
            DEFAULT
        }

        @Nullable
        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, @Nullable Entity source) {
            super(entity, effectInstance);
            this.source = source;
        }

        public void setResult(Result result) { this.result = result; }

        /** Whether the effect goes on, given what the game itself would decide. */
        public boolean getApplicationResult(boolean gameAllows) {
            return result == Result.APPLY || result == Result.DEFAULT && gameAllows;
        }
    }
}
